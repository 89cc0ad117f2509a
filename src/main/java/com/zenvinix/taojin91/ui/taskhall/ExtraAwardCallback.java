package com.zenvinix.taojin91.ui.taskhall;

import android.text.TextUtils;

import com.zenvinix.taojin91.storage.ResponseListener;

import org.json.JSONObject;

/**
 * Puts the extra-award banner (request 335, field pic) into the not-joined list's header.
 */
final class ExtraAwardCallback implements ResponseListener {
	final TabTaskHallViewNew hall;

	ExtraAwardCallback(TabTaskHallViewNew hall) {
		this.hall = hall;
	}

	@Override
	public final void onSuccess(Object result) {
		String pic = result instanceof JSONObject ? ((JSONObject) result).optString("pic") : "";
		if (!TextUtils.isEmpty(pic)) {
			hall.noJoinView.setExtraPic(pic);
		}
	}

	@Override
	public final void onError(int type) {
	}
}
