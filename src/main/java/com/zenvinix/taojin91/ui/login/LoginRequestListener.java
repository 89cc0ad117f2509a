/*
 * Receives the result of the notice request that LoginCallback starts on a background thread and
 * forwards it to LoginManager.uiHandler as a Message, so the UI work runs on the handler's thread.
 */
package com.zenvinix.taojin91.ui.login;

import android.os.Message;
import android.text.TextUtils;

import com.zenvinix.taojin91.util2.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginRequestListener implements LoginStatusListener {
	final LoginManager owner;

	LoginRequestListener(LoginManager paramLoginManager) {
		this.owner = paramLoginManager;
	}

	@Override
	public final void onComplete() {
		DebugLog.logLong("tag", "onError");
		this.owner.uiHandler.sendEmptyMessage(2);
	}

	@Override
	public final void onFailure(String paramString) {
		try {
			String str = new JSONObject(paramString)
					.optString("message");
			Message localMessage = new Message();
			// A non-empty message field becomes what 1 carrying the text; a missing or empty one,
			// like a body that fails to parse, becomes what 2.
			if (!TextUtils.isEmpty(str)) {
				localMessage.what = 1;
				localMessage.obj = str;
			} else {
				localMessage.what = 2;
			}
			this.owner.uiHandler.sendMessage(localMessage);
			return;
		} catch (JSONException localJSONException) {
			this.owner.uiHandler.sendEmptyMessage(2);
			localJSONException.printStackTrace();
		}
	}
}
