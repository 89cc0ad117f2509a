/*
 * Dialog button handler that dismisses the dialog and then calls release on the owner's activity,
 * cast by launchMode: 1 casts to LoginActivity, 2 to MainActivity, and any other value only
 * dismisses.
 */
package com.zenvinix.taojin91.ui.login;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class LoginReturnListener extends PageClickListener {
	private final DialogController dialog;
	final LoginManager owner;

	LoginReturnListener(LoginManager paramLoginManager,
			DialogController paramDialogController) {
		this.owner = paramLoginManager;
		this.dialog = paramDialogController;
	}

	@Override
	public final void clickBtn() {
		this.dialog.dismiss();
		if (this.owner.launchMode == 1) {
			((LoginActivity) this.owner.activity).release();
			return;
		}
		if (this.owner.launchMode == 2) {
			((MainActivity) this.owner.activity).release();
		}
	}
}
