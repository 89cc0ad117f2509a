package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.DialogController;

/** Leaving an unsent comment: the first button stays, the second leaves. */
final class ActivityCommentDialogCallback extends PageClickListener {
	final ActivityCommentActivity activity;
	private final DialogController dialog;

	ActivityCommentDialogCallback(ActivityCommentActivity activity, DialogController dialog) {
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
		ActivityNavigator.finishWithAnim(activity);
	}
}
