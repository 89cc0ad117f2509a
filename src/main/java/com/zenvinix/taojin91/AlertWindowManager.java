package com.zenvinix.taojin91;

import android.text.TextUtils;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

/**
 * The main screen's alert window: while an app of the login reply's black list is installed
 * (PopupTask finds it), each return to the main screen asks to remove it.
 */
final class AlertWindowManager extends PageClickListener {
	private static AlertWindowManager instance;
	String blackPackage;
	private DialogController dialog;

	static AlertWindowManager getInstance() {
		if (instance == null) {
			instance = new AlertWindowManager();
		}
		return instance;
	}

	final void show(BaseActivity activity) {
		if (TextUtils.isEmpty(blackPackage) || (dialog != null && dialog.isShowing())) {
			return;
		}
		dialog = new DialogController(activity);
		dialog.configure(2, 2, this);
		dialog.setMessage(activity.getString(R.string.main_black_app, blackPackage));
		dialog.show();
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
