/*
 * Turns vertical flings on PickerView into a one-step animateTo call: -1 for an upward fling and 1
 * for a downward one. All other gestures are only logged.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class PickerGestureListener implements GestureDetector.OnGestureListener {
    final PickerView picker;

    PickerGestureListener(PickerView picker) {
        this.picker = picker;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        Log.e("tag", "onDown");
        // Returning true reports the down event as handled, which a view usually needs in order to
        // keep receiving the rest of the gesture.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.e("tag", "onFling----velocityY==" + velocityY);
        // Both speed and distance must pass. A fling at -500 px/s that moved up 150 px calls
        // animateTo(-1), but the same speed over only 50 px does nothing.
        if (velocityY < -300.0f && e2.getY() - e1.getY() < -100.0f) {
            this.picker.animateTo(-1);
        } else if (velocityY > 300.0f && e2.getY() - e1.getY() > 100.0f) {
            this.picker.animateTo(1);
        }
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        Log.e("tag", "onLongPress");
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.e("tag", "onScroll");
        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
        Log.e("tag", "onShowPress");
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        Log.e("tag", "onSingleTapUp");
        return true;
    }
}
