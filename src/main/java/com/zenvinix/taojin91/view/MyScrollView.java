/*
 * ScrollView that intercepts a touch only when a GestureDetector built on ScrollGestureListener
 * also claims the event.
 */
package com.zenvinix.taojin91.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private GestureDetector gestureDetector;
	boolean scrollIntercepted = true;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(new ScrollGestureListener(this));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Each finger lift resets scrollIntercepted to true.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			scrollIntercepted = true;
		}
		// Both must be true to intercept; because of the &&, the gesture detector only sees the
		// events that ScrollView itself would intercept.
		return super.onInterceptTouchEvent(ev)
				&& gestureDetector.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
}
