package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

/**
 * Retry dialog of the profile reward: its button asks again, back only closes.
 */
final class UserInfoDialogListener extends PageClickListener {
	final ViewUserInfor infor;
	private final DialogController dialog;

	UserInfoDialogListener(ViewUserInfor infor, DialogController dialog) {
		this.infor = infor;
		this.dialog = dialog;
	}

	@Override
	public final void back() {
		dialog.dismiss();
	}

	@Override
	public final void clickBtn() {
		dialog.dismiss();
		infor.activity.requestAward();
	}
}
