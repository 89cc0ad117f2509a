package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

/** A dialog that only informs (the guess's last round, the show-order hint): its button closes it. */
final class LottoDialogCallback extends PageClickListener {
	private final DialogController dialog;

	LottoDialogCallback(BaseActivity activity, DialogController dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void back() {
		dialog.dismiss();
	}

	@Override
	public final void clickBtn() {
		dialog.dismiss();
	}
}
