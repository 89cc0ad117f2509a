/*
 * Turns messages from LoginRequestListener into LoginManager UI calls: what 1 sets obj's text as
 * progress text, what 2 shows the retry dialog, and other codes are ignored.
 */
package com.zenvinix.taojin91.ui.login;

import android.os.Handler;
import android.os.Message;

final class LoginMessageHandler extends Handler {
	final LoginManager owner;

	LoginMessageHandler(LoginManager paramLoginManager) {
		this.owner = paramLoginManager;
	}

	@Override
	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		default:
			return;
		case 1:
			this.owner.setProgressText(paramMessage.obj.toString());
			return;
		case 2:
		}
		this.owner.showRetryDialog();
	}
}
