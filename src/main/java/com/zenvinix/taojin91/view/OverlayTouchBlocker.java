package com.zenvinix.taojin91.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Returns consumeTouch, so touches on the blocker are consumed while it is true and passed to
 * normal handling while it is false.
 */
final class OverlayTouchBlocker implements View.OnTouchListener {
    final LoadingOverlay owner;

    OverlayTouchBlocker(LoadingOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return owner.consumeTouch;
    }
}
