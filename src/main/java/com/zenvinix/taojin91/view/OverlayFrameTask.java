/*
 * Timer tick that posts the current overlay frame and then advances it, wrapping after 11 so
 * indexes 0–11 match frameIds.
 */
package com.zenvinix.taojin91.view;

import java.util.TimerTask;

final class OverlayFrameTask extends TimerTask {
    final LoadingOverlay owner;

    OverlayFrameTask(LoadingOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.handler.sendEmptyMessage(owner.frame);
        owner.frame++;
        if (owner.frame > 11) {
            owner.frame = 0;
        }
    }
}
