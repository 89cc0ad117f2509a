package com.zenvinix.taojin91.ui.activitycenter;

import android.os.Handler;
import android.os.Message;

/** Counts the round down by one second per tick and shows what is left. */
final class LottoHandler extends Handler {
	final LottoActivity activity;

	LottoHandler(LottoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.remainingSeconds--;
		LottoActivity.updateCountdown(activity, activity.remainingSeconds);
	}
}
