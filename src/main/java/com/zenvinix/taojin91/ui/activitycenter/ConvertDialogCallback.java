package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

/** The load-failed dialog of ActivityDetailWebActivity: its button leaves the page. */
final class ConvertDialogCallback extends PageClickListener {
	final ActivityDetailWebActivity activity;
	private final DialogController dialog;

	ConvertDialogCallback(ActivityDetailWebActivity activity, DialogController dialog) {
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
		activity.onTitleBackClick();
	}
}
