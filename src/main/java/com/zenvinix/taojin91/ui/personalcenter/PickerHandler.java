/*
 * Runs PickerView's scrolling on the thread that created this handler. A what of 0, posted by
 * PickerTimerTask, eases offset back to zero and ends the snap. Any other what, posted by
 * PickerScrollThread, scrolls by the float carried as a string in msg.obj.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.os.Handler;
import android.os.Message;

final class PickerHandler extends Handler {
    final PickerView picker;

    PickerHandler(PickerView picker) {
        super();
        this.picker = picker;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            // Move the offset back towards zero by 2 per tick, then stop the task
            if (Math.abs(this.picker.offset) < 2.0f) {
                this.picker.offset = 0.0f;
                if (this.picker.scrollTask != null) {
                    this.picker.scrollTask.cancel();
                    PickerView.clearScrollTask(this.picker);
                    PickerView.notifySelected(this.picker);
                }
            } else {
                PickerView pickerView = this.picker;
                // Subtracts 2 in the direction of the offset's sign, so an offset of -5 goes to
                // -3, then -1, and the next tick sets it to 0.
                pickerView.offset -= (this.picker.offset / Math.abs(this.picker.offset)) * 2.0f;
            }
            this.picker.invalidate();
        } else {
            this.picker.scrollBy(Float.valueOf(msg.obj.toString()).floatValue());
        }
    }
}
