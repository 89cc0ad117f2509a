package com.zenvinix.taojin91.uls;

import android.os.Handler;
import android.os.Message;

/** WindowLockView's main-thread side of its timers: the clock, and the colour strip's steps. */
final class LockHandler extends Handler {
	static final int CLOCK = 0;
	static final int MOVE = 1;
	static final int SCROLLED = 2;
	final WindowLockView view;

	LockHandler(WindowLockView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case CLOCK:
			view.updateClock();
			break;
		case MOVE:
			view.dragIv.layout(0, msg.arg1, view.dragIv.getWidth(), view.dragIv.getHeight() + msg.arg1);
			break;
		case SCROLLED:
			view.dragIv.setBackgroundColor(view.colors[view.currentIndex]);
			view.dragIv.layout(0, 0, view.dragIv.getWidth(), view.dragIv.getHeight());
			view.scrolling = false;
			break;
		default:
			break;
		}
	}
}
