/*
 * Main button of the network-verification dialog: it records the current time in seconds under
 * "netVerify", opens a web page in an external viewer and notifies the owner through onSiteOpened;
 * back only dismisses.
 */
package com.zenvinix.taojin91.ui.login;

import android.content.Intent;
import android.net.Uri;

import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class SiteRedirectListener extends PageClickListener {
	private final DialogController dialog;
	final LoginManager owner;

	SiteRedirectListener(LoginManager paramLoginManager,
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
		// LoginCallback.onError reads this seconds value and skips this dialog for error 3 during
		// the next 1800 seconds.
		SettingStore.getInstance().putString("netVerify",
				"" + System.currentTimeMillis() / 1000L);
		Intent localIntent = new Intent("android.intent.action.VIEW",
				Uri.parse("http://www.goldrush-app.example"));
		this.owner.activity.startActivity(localIntent);
		this.owner.onSiteOpened();
	}
}
