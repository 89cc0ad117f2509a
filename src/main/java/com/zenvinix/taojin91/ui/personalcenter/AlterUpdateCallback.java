package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.storage.ToastHelper;

import org.json.JSONObject;

/**
 * Reply of one profile edit (alter_userinfo), as CareerCallback handles the career: status 1
 * keeps the new value and closes the editor, any other shows the server's errorMsg; a connection
 * error (1) reopens the editor's retry dialog.
 */
abstract class AlterUpdateCallback implements ResponseListener {
	private final BaseActivity activity;

	AlterUpdateCallback(BaseActivity activity) {
		this.activity = activity;
	}

	/** Keeps the saved value in DM.userData and closes the editor. */
	abstract void save();

	/** Shows the editor's retry dialog. */
	abstract void retry();

	@Override
	public final void onError(int errorCode) {
		activity.stopLoading();
		if (errorCode == 1) {
			retry();
		} else {
			ToastHelper.getInstance().showTextWithDuration("提交失败，请稍后重试", 0);
		}
	}

	@Override
	public final void onSuccess(Object response) {
		activity.stopLoading();
		if (((JSONObject) response).optInt("status") == 1) {
			save();
		} else {
			ToastHelper.getInstance().showTextWithDuration(((JSONObject) response).optString("errorMsg"), 0);
		}
	}
}
