package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.storage.ToastHelper;

import org.json.JSONObject;

/**
 * Reply of the profile reward (alter_userinfo, alterType 6). Status 1 hides the award and tells
 * the personal tab (164); a connection error offers to try again.
 */
final class UserInfoAwardCallback implements ResponseListener {
	final ViewUserInfor infor;

	UserInfoAwardCallback(ViewUserInfor infor) {
		this.infor = infor;
	}

	@Override
	public final void onSuccess(Object result) {
		infor.activity.hideSpinner();
		JSONObject reply = (JSONObject) result;
		if (reply.optInt("status") == 1) {
			DM.userData.status = 1;
			infor.hideAward();
			ToastHelper.getInstance().showTextWithDuration("领取成功，奖励" + reply.optInt("gold") + "金豆", 0);
			RequestManager.getInstance().notifyCallbacks(164, 0, reply);
		} else {
			ToastHelper.getInstance().showTextWithDuration(reply.optString("errorMsg"), 0);
		}
	}

	@Override
	public final void onError(int type) {
		if (type == 1) {
			infor.showTipDialog();
		} else {
			infor.activity.hideSpinner();
			ToastHelper.getInstance().showTextWithDuration("领取失败，请稍后重试", 0);
		}
	}
}
