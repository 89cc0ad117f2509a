/*
 * Applies the frame index carried in msg.what as the overlay image's background on the handler's
 * thread. It skips frames until the overlay has been inflated.
 */
package com.zenvinix.taojin91.view;

import android.os.Handler;
import android.os.Message;

final class OverlayFrameHandler extends Handler {
    final LoadingOverlay owner;

    OverlayFrameHandler(LoadingOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (owner.frameView != null) {
            owner.frameView.setBackgroundResource(owner.frameIds[msg.what]);
        }
    }
}
