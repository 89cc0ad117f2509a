package com.zenvinix.taojin91.uls;

import java.util.TimerTask;

/**
 * Finishes a drag of WindowLockView's colour strip in 20 px steps every 15 ms: -1 moves it down a
 * unit to the previous colour, 1 up to the next, 0 back.
 */
final class ScrollTask extends TimerTask {
	final WindowLockView view;
	private final int direction;
	private int top;

	ScrollTask(WindowLockView view, int direction, int top) {
		this.view = view;
		this.direction = direction;
		this.top = top;
	}

	@Override
	public final void run() {
		int target = direction == -1 ? view.unitHeight : direction == 1 ? -view.unitHeight : 0;
		top = top < target ? Math.min(top + 20, target) : Math.max(top - 20, target);
		if (top == target) {
			cancel();
			view.scrollTimer.cancel();
			view.handler.sendEmptyMessage(LockHandler.SCROLLED);
		} else {
			view.handler.obtainMessage(LockHandler.MOVE, top, 0).sendToTarget();
		}
	}
}
