package com.zenvinix.taojin91.ui.activitycenter;

import android.os.Handler;
import android.os.Message;

/**
 * The lock screen's main-thread side of RefreshTimerTask: each tick sets the clock and the date.
 */
final class UiHandler extends Handler {
	final ActivityLS activity;

	UiHandler(ActivityLS activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.updateClockAndDate();
	}
}
