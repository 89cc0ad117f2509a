package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.image.UploadCallback;

import org.json.JSONObject;

/**
 * Result of ChangePic: the cropped head is shown, its gold toasted, and the personal tab reloads
 * the user info (162).
 */
final class HeadUploadListener implements UploadCallback {
	final ViewUserInfor infor;

	HeadUploadListener(ViewUserInfor infor) {
		this.infor = infor;
	}

	@Override
	public final void onSuccess(int requestId, JSONObject result) {
		infor.activity.hideSpinner();
		ViewUserInfor.setHeadChanged(infor);
		if (infor.cropResult != null && infor.cropResult.bitmap != null) {
			infor.headImage.setImageBitmap(infor.cropResult.bitmap);
		}
		ViewUserInfor.showResultMessage(result);
		RequestManager.getInstance().notifyCallbacks(162, 0, null);
	}

	@Override
	public final void onFailure(int mode, String message) {
		infor.activity.hideSpinner();
		ToastHelper.getInstance().showTextWithDuration("更换头像失败，请稍后重试", 0);
	}
}
