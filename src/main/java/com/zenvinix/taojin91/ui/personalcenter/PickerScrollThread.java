/*
 * Background thread that spins PickerView by sending random scroll steps to a handler, then starts
 * the snap.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.os.Handler;
import android.os.Message;

final class PickerScrollThread extends Thread {
    private int type;
    private float value;
    private int count;
    private boolean running;
    private int maxCount;
    final PickerView picker;
    private Handler handler;

    public PickerScrollThread(PickerView picker, int i, Handler handler) {
        super();
        this.picker = picker;
        this.handler = handler;
        this.type = i;
        // maxCount is a random whole number from 10 to 29, and the loop runs maxCount + 1 steps.
        this.maxCount = (int) (10.0d + (Math.random() * 20.0d));
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public final void run() {
        // Posts a random scroll step every 30 ms, then snaps once all steps are done
        while (this.running && this.count <= this.maxCount) {
            this.count++;
            // Type 1 yields steps in [0, 100); any other type yields steps in (-100, 0].
            if (this.type == 1) {
                this.value = (float) (Math.random() * 100.0d);
            } else {
                this.value = -((float) (Math.random() * 100.0d));
            }
            Message message = new Message();
            message.what = 1;
            message.obj = new StringBuilder(String.valueOf(this.value)).toString();
            this.handler.sendMessage(message);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (this.count > this.maxCount) {
            this.picker.startSnap();
        }
    }
}
