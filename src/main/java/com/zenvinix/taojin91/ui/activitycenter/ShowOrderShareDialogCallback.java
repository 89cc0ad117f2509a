package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.DialogController;

/** Leaving an unsent show-order: the first button leaves, the second stays. */
final class ShowOrderShareDialogCallback extends PageClickListener {
	final ShowOrderActivity activity;
	private final DialogController dialog;

	ShowOrderShareDialogCallback(ShowOrderActivity activity, DialogController dialog) {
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
		ActivityNavigator.finishWithAnim(activity);
	}

	@Override
	public final void clickRightBtn() {
		dialog.dismiss();
	}
}
