/*
 * Runs one second after a successful record share. It restores the share layout and then calls the
 * static shareRecord.
 */
package com.zenvinix.taojin91.ui.activitycenter;

final class RecordShareRetryRunnable implements Runnable {
    final RecordShareRunnable task;

    RecordShareRetryRunnable(RecordShareRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.restoreShareLayout();
        ActivityRedpacketRecord.shareRecord();
    }
}
