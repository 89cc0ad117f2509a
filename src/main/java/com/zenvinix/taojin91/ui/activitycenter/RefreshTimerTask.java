package com.zenvinix.taojin91.ui.activitycenter;

import java.util.TimerTask;

/** Runs on the lock screen's timer every three seconds and hands the tick to its UiHandler. */
final class RefreshTimerTask extends TimerTask {
	final ActivityLS activity;

	RefreshTimerTask(ActivityLS activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handler.sendEmptyMessage(0);
	}
}
