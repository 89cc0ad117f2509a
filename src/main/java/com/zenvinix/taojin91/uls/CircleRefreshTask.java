package com.zenvinix.taojin91.uls;

import java.util.TimerTask;

/** WindowCircleView's timer: every 200 ms it asks for a redraw on the main thread. */
final class CircleRefreshTask extends TimerTask {
	final WindowCircleView view;

	CircleRefreshTask(WindowCircleView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.handler.sendEmptyMessage(SwipeThread.REDRAW);
	}
}
