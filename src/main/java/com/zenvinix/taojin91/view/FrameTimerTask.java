/*
 * Timer tick for a DialogController's progress animation. It advances a wrapping frame index and
 * posts it to dialogHandler. After more than 100 ticks, if the message text still reads "0.0%", it
 * stops and sends -1 to resultHandler.
 */
package com.zenvinix.taojin91.view;

import android.widget.TextView;

import com.zenvinix.taojin91.R;

import java.util.TimerTask;

final class FrameTimerTask extends TimerTask {
    final DialogController animator;

    FrameTimerTask(DialogController animator) {
        this.animator = animator;
    }

    @Override
    public final void run() {
        animator.frameCount++;
        DialogController controller = animator;
        controller.frameIndex = (controller.frameIndex) + 1;
        // Wrapping keeps the posted index inside frameIds.
        if (animator.frameIndex >= animator.frameIds.length) {
            animator.frameIndex = 0;
        }
        animator.dialogHandler.sendEmptyMessage(animator.frameIndex);
        // frameCount never wraps, so this check repeats on every tick after the hundredth.
        if (animator.frameCount > 100) {
            TextView tv = (TextView) animator.dialog.findViewById(R.id.message);
            if (tv.getText().toString().equals("0.0%")) {
                // This stops only this task; the Timer itself is not cancelled here.
                cancel();
                if (animator.resultHandler != null) {
                    animator.resultHandler.sendEmptyMessage(-1);
                }
            }
        }
    }
}
