/*
 * Keeps a scroll intercepted only while the movement stays at least as vertical as horizontal.
 */
package com.zenvinix.taojin91.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MyScrollView scrollView;

    ScrollGestureListener(MyScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Once false, the flag stays false here; only other code can set it back to true.
        if (scrollView.scrollIntercepted) {
            // For example, distanceY 3 and distanceX 5 clear the flag.
            if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                scrollView.scrollIntercepted = true;
            } else {
                scrollView.scrollIntercepted = false;
            }
        }
        return scrollView.scrollIntercepted;
    }
}
