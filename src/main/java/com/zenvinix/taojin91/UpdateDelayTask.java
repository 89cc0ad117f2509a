package com.zenvinix.taojin91;

import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagLoginData;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.ui.login.LoginManager;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;

/**
 * Update.Delay seconds after the start: offers the newer version of the login reply; the right
 * button opens its APK, the left one and Back close the offer.
 */
final class UpdateDelayTask extends PageClickListener implements Runnable {
	final MainActivity activity;
	private DialogController dialog;

	UpdateDelayTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		tagLoginData.tagUpdate update = DM.LoginData.Update;
		dialog = new DialogController(activity);
		dialog.configure(1, 2, this);
		dialog.setMessage("版本:" + update.Ver + "     大小:" + update.Size + "M\n" + update.Content);
		dialog.show();
		LoginManager.reportTipLog(1);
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
		Utils.openUrl(DM.LoginData.Update.Apk);
	}
}
