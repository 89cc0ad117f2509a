package com.zenvinix.taojin91.ui.activitycenter;

import android.text.TextUtils;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.image.UploadCallback;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;

import org.json.JSONObject;

/**
 * Answer to PostShowOrder1. A failed request offers to send again; an error message of the server
 * shows its text (error_ and the code without "-").
 */
final class ShowOrderSubmitCallback implements UploadCallback {
	final ShowOrderActivity activity;

	ShowOrderSubmitCallback(ShowOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFailure(int mode, String message) {
		if (mode == 1) {
			activity.showCancelDialog();
			return;
		}
		activity.hideSpinner();
		if (!TextUtils.isEmpty(message)) {
			int id = RequestManager.getStringId("error_" + message.replace("-", ""), AppConfig.appContext);
			ToastHelper.getInstance().showTextWithDuration(
					id != 0 ? BitmapLoader.getInstance().getStringById(id) : "晒单失败，请稍后重试", 0);
		}
	}

	@Override
	public final void onSuccess(int requestId, JSONObject result) {
		activity.onSubmitResult(result);
	}
}
