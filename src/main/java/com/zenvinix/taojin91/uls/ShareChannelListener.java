package com.zenvinix.taojin91.uls;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

/** The share dialog of the ad page: a channel shares through it, back closes the dialog. */
final class ShareChannelListener extends PageClickListener {
	final LockTaskWeb web;
	private final DialogController dialog;

	ShareChannelListener(LockTaskWeb web, DialogController dialog) {
		this.web = web;
		this.dialog = dialog;
	}

	@Override
	public final void clickItem(int position) {
		dialog.dismiss();
		web.shareToChannel(position);
	}

	@Override
	public final void back() {
		dialog.dismiss();
	}
}
