package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

/** The start button: reloads the wheel after a failed load, else draws unless a draw runs. */
final class LotteryStartClickListener implements View.OnClickListener {
	final LotteryActivity activity;

	LotteryStartClickListener(LotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.loadFailed) {
			activity.loadLotteryInfo();
		} else if (!activity.drawing) {
			activity.drawing = activity.hasChances;
			LotteryActivity.startLottery(activity);
		}
	}
}
