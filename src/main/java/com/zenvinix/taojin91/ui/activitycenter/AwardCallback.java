package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.ResponseListener;

import org.json.JSONObject;

/** The gold of a left unlock (lockscreen_award) joins the bean count that the tabs show. */
final class AwardCallback implements ResponseListener {
	final ActivityLS activity;

	AwardCallback(ActivityLS activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result) {
		AppConfig.pageIndex += ((JSONObject) result).optInt("gold");
	}

	@Override
	public final void onError(int type) {
	}
}
