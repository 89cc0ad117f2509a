package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagShareRewardShareData;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

/**
 * The daily share of a lock-screen ad was reported (channel "3" QQ zone, "6" WeChat moments): a
 * reward is counted and shown, and the day's share time kept under share_7_time or share_8_time,
 * which the lock screen reads to leave the share ad's gold off.
 */
final class ShareRequestCallback implements ResponseListener {
	final ActivityLS activity;
	private final String channel;

	ShareRequestCallback(ActivityLS activity, String channel) {
		this.activity = activity;
		this.channel = channel;
	}

	@Override
	public final void onSuccess(Object result) {
		tagShareRewardShareData info = Utils.fromJson((JSONObject) result, tagShareRewardShareData.class);
		if (info != null && info.Status == 0 && info.Gold > 0) {
			AppConfig.pageIndex += info.Gold;
			SettingStore.getInstance().putLsString("share_" + ("3".equals(channel) ? 7 : 8) + "_time",
					String.valueOf(System.currentTimeMillis()));
			ToastHelper.getInstance().showTextWithDuration("分享成功" + String.format(
					BitmapLoader.getInstance().getStringById(R.string.everyday_share_gold), info.Gold), 0);
		}
	}

	@Override
	public final void onError(int type) {
	}
}
