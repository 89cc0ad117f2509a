package com.zenvinix.taojin91;

import android.os.Process;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

/**
 * The exit prompt of the main screen: Back and the left button stay, the right button ends the app.
 */
final class ExitDialogCallback extends PageClickListener {
	final MainActivity activity;
	private final DialogController dialog;

	ExitDialogCallback(MainActivity activity, DialogController dialog) {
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
		activity.release();
		Process.killProcess(Process.myPid());
	}
}
