package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

/** The invite QR dialog: the first button closes it, the second saves the QR picture. */
final class ShareClickListener extends PageClickListener {
	final InviteActivity activity;
	private final DialogController dialog;

	ShareClickListener(InviteActivity activity, DialogController dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void back() {
		dialog.dismiss();
	}

	@Override
	public final void clickLeftBtn() {
		dialog.dismiss();
	}

	@Override
	public final void clickRightBtn() {
		dialog.dismiss();
		InviteActivity.saveQrCode(activity);
	}
}
