package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

/** The wheel could not be read: the dialog's button loads it again. */
final class LotteryDialogCallback extends PageClickListener {
	final LotteryActivity activity;
	private final DialogController dialog;

	LotteryDialogCallback(LotteryActivity activity, DialogController dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void back() {
		dialog.dismiss();
	}

	@Override
	public final void clickBtn() {
		dialog.dismiss();
		activity.loadLotteryInfo();
	}
}
