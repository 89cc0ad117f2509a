package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.uls.SwipeThread;

import java.util.TimerTask;

/** The ring's timer: every 200 ms it asks for a redraw on the main thread. */
final class SpinTask extends TimerTask {
	final ViewUL view;

	SpinTask(ViewUL view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.handler.sendEmptyMessage(SwipeThread.REDRAW);
	}
}
