package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.storage.ResponseListener;

/** Answer to JoinLottery1: the wheel stops on the drawn prize, or stops at once on failure. */
final class JoinLotteryCallback implements ResponseListener {
	final LotteryActivity activity;

	JoinLotteryCallback(LotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
		activity.onJoinLotteryResult(result);
		if (DM.JoinLettory == null) {
			onError(2);
		}
	}

	@Override
	public void onError(int type) {
		if (activity.animThread != null) {
			activity.animThread.interrupt();
		}
		LotteryActivity.resetPrizeIndex(activity);
		activity.drawing = false;
		activity.stopLoading();
		activity.startText.setText(R.string.lottery_start);
	}
}
