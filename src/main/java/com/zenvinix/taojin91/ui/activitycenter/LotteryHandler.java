package com.zenvinix.taojin91.ui.activitycenter;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenvinix.taojin91.data.DM;

/**
 * Lights the slot that LotteryAnimThread reached (what 1); when it stops (what 2) the draw ends
 * there and its result shows.
 */
final class LotteryHandler extends Handler {
	final LotteryActivity activity;

	LotteryHandler(LotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		for (int i = 0; i < 12; i++) {
			activity.prizeMasks[i].setVisibility(i == msg.arg1 ? View.VISIBLE : View.INVISIBLE);
		}
		if (msg.what == 2) {
			activity.drawing = false;
			LotteryActivity.showJoinResult(activity, DM.JoinLettory);
		}
	}
}
