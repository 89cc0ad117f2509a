/*
 * Runs one second after a successful red-packet share. It restores the share layout and then calls
 * the static shareRedpacket.
 */
package com.zenvinix.taojin91.ui.activitycenter;

final class RedpacketShareRetryRunnable implements Runnable {
    final RedpacketShareRunnable task;

    RedpacketShareRetryRunnable(RedpacketShareRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.restoreShareLayout();
        ActivityRedpacket.shareRedpacket();
    }
}
