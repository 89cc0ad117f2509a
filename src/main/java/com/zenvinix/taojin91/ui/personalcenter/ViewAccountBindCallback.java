package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.storage.ToastHelper;

import org.json.JSONObject;

/**
 * Reply of bind_phone: status 1 bound the number to this account, 2 restored the account userId
 * that held it; anything else shows errorMsg.
 */
final class ViewAccountBindCallback implements ResponseListener {
	final ViewAccountBind bind;

	ViewAccountBindCallback(ViewAccountBind bind) {
		this.bind = bind;
	}

	@Override
	public final void onSuccess(Object result) {
		bind.activity.stopLoading();
		JSONObject reply = (JSONObject) result;
		switch (reply.optInt("status")) {
		case 1:
			ToastHelper.getInstance().showTextWithDuration("绑定成功", 0);
			break;
		case 2:
			bind.startRestart(reply.optString("userId"));
			break;
		default:
			ToastHelper.getInstance().showTextWithDuration(reply.optString("errorMsg"), 0);
		}
	}

	@Override
	public final void onError(int type) {
		bind.activity.stopLoading();
		ToastHelper.getInstance().showTextWithDuration("提交失败，请稍后重试", 0);
	}
}
