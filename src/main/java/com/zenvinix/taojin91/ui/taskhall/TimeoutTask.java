/*
 * When run, sends empty message 100 to the handler of the owner's task hall, which handles it.
 */
package com.zenvinix.taojin91.ui.taskhall;

import java.util.TimerTask;

/** Sends message 100 to the task hall handler. */
final class TimeoutTask extends TimerTask {
    final DownloadStatusHandler owner;

    TimeoutTask(DownloadStatusHandler paramOwner) {
        owner = paramOwner;
    }

    @Override
    public void run() {
        owner.taskHall.handler.sendEmptyMessage(100);
    }
}
