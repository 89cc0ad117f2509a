package com.zenvinix.taojin91.uls;

import android.os.Handler;
import android.os.Message;

/** WindowCircleView's main-thread side: redraws, moves a step, and ends a swipe back in the middle. */
final class CircleHandler extends Handler {
	final WindowCircleView view;

	CircleHandler(WindowCircleView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case SwipeThread.MOVED:
			view.dragOffset += Float.intBitsToFloat(msg.arg1);
			view.notifyProgress();
			break;
		case SwipeThread.DONE:
			view.dragOffset = 0;
			view.accumulatedDrag = 0;
			view.extraRadius = 0;
			view.lastTouchX = 0;
			view.ringVisible = true;
			view.locked = false;
			view.notifyProgress();
			break;
		case SwipeThread.RESUMED:
			view.ringVisible = true;
			break;
		default:
			break;
		}
		view.invalidate();
	}
}
