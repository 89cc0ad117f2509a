package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.data.tagLockAdListData;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

/** The lock screen's ad list (lockscreen_adlist): kept for the next showing and its pictures fetched. */
final class AdListCallback implements ResponseListener {
	final ActivityLS activity;

	AdListCallback(ActivityLS activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result) {
		tagLockAdListData data = Utils.fromJson((JSONObject) result, tagLockAdListData.class);
		if (data != null) {
			activity.onAdListLoaded(data, result.toString());
		}
	}

	@Override
	public final void onError(int type) {
	}
}
