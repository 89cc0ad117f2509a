// Stand-in for Tencent's QQ SDK (com.tencent.tauth.Tencent): QQ and its share page are not there.
// A share is answered on the main thread as QQ answers once the user has sent it: {"ret":0}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answerSent(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answerSent(listener);
	}

	/** QQ opens no screen here, so no result comes back through the activity. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static void onActivityResultData(int requestCode, int resultCode, Intent data,
			IUiListener listener) {
	}

	private static void answerSent(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					listener.onComplete(new JSONObject().put("ret", 0));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
