package com.zenvinix.taojin91.uls;

import android.view.MotionEvent;
import android.view.View;

/** Drags WindowLockView's colour strip up and down; letting go snaps it to a colour. */
final class LockTouchListener implements View.OnTouchListener {
	final WindowLockView view;

	LockTouchListener(WindowLockView view) {
		this.view = view;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (view.scrolling) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			view.lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			view.onViewDragged(v, event);
			break;
		case MotionEvent.ACTION_UP:
			view.onViewScrolled(v);
			break;
		default:
			break;
		}
		return true;
	}
}
