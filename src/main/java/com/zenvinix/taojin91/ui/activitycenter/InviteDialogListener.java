package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.ui.invite.NewInviteActivity;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.DialogController;

import org.apache.http.message.BasicNameValuePair;

/** No scratch left: the first button closes the offer, the second opens the invite screen. */
final class InviteDialogListener extends PageClickListener {
	final ScratchActivity activity;
	private final DialogController dialog;

	InviteDialogListener(ScratchActivity activity, DialogController dialog) {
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
		ActivityNavigator.startActivity(activity, NewInviteActivity.class, new BasicNameValuePair("from", "1"));
	}
}
