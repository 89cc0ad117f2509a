package com.zenvinix.taojin91.uls;

import java.util.TimerTask;

/** WindowLockView's clock timer: each tick sets the time on the main thread. */
final class ClockTask extends TimerTask {
	final WindowLockView view;

	ClockTask(WindowLockView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.handler.sendEmptyMessage(LockHandler.CLOCK);
	}
}
