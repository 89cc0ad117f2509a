/*
 * Timer task that posts a what-0 message to the given handler on each run. PickerHandler then
 * moves the picker's offset on the handler's thread rather than the timer thread.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

final class PickerTimerTask extends TimerTask {
    final PickerView picker;
    Handler handler;
    public PickerTimerTask(PickerView picker, Handler handler) {
        this.picker = picker;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 0;
        this.handler.sendMessage(message);
    }
}
