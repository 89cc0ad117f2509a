package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

/** "Copied" dialog of an account: the right button opens the app that follows it. */
final class AttentionDialogListener extends PageClickListener {
	final AttentionItem item;
	private final DialogController dialog;

	AttentionDialogListener(AttentionItem item, DialogController dialog) {
		this.item = item;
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
		AttentionItem.launchApp(item);
	}
}
