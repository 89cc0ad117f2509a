/*
 * Sets the dialog's progress image to the frame whose index arrives in msg.what, so ticks posted
 * by FrameTimerTask are applied on this handler's thread.
 */
package com.zenvinix.taojin91.view;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zenvinix.taojin91.R;

final class FrameHandler extends Handler {
    final DialogController animator;

    FrameHandler(DialogController animator) {
        this.animator = animator;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        ImageView iv = (ImageView) animator.dialog.findViewById(R.id.progress_bar);
        // msg.what must be a valid index into frameIds.
        iv.setBackgroundResource(animator.frameIds[msg.what]);
    }
}
