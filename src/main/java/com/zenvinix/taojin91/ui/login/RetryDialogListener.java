/*
 * Buttons of the retry dialog: back only dismisses it, while the main button dismisses it and
 * calls LoginManager.login again, starting a new request.
 */
package com.zenvinix.taojin91.ui.login;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class RetryDialogListener extends PageClickListener {
	private final DialogController dialog;
	final LoginManager owner;

	RetryDialogListener(LoginManager paramLoginManager,
			DialogController paramDialogController) {
		this.owner = paramLoginManager;
		this.dialog = paramDialogController;
	}

	@Override
	public final void back() {
		this.dialog.dismiss();
	}

	@Override
	public final void clickBtn() {
		this.dialog.dismiss();
		this.owner.login();
	}
}
