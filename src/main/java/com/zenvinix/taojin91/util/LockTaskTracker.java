package com.zenvinix.taojin91.util;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenvinix.taojin91.data.tagLockOperationListData;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.DebugLog;

/**
 * Follows one ad page that the lock screen opened (its "lancherFrom" names the ad type): the time
 * it is in front and what the user does there go to the log; when the page is closed, the way it
 * was closed and the time go into the unlock record that the lock screen keeps pending
 * (LockRecordPreOneData) and reports with the next unlock, which otherwise marks it 3.
 */
public final class LockTaskTracker {
	private final int adType;
	private boolean fromLockScreen;
	private long resumedAt;
	private long shownMillis;

	public LockTaskTracker(int adType) {
		this.adType = adType;
	}

	public final void readIntent(Intent intent) {
		fromLockScreen = intent != null && String.valueOf(adType).equals(intent.getStringExtra("lancherFrom"));
	}

	/** A new ad in the same page: its time starts again. */
	public final void updateIntent(Intent intent) {
		readIntent(intent);
		shownMillis = 0;
	}

	public final void resume() {
		resumedAt = System.currentTimeMillis();
	}

	public final void pause() {
		shownMillis += System.currentTimeMillis() - resumedAt;
	}

	public final void refresh() {
		DebugLog.logLong("lock", "ad page shown, from lock screen " + fromLockScreen);
	}

	public final void trackBrowserPic(String taojinId) {
		DebugLog.logLong("lock", "task picture shown " + taojinId);
	}

	/** 3 back in the page, 5 share. */
	public final void trackAction(int action) {
		DebugLog.logLong("lock", "action " + action);
	}

	/** 1 closed by its own buttons, 2 by the back key. */
	public final void finishTracking(int closeType) {
		DebugLog.logLong("lock", "ad page closed " + closeType + " after " + (shownMillis + System.currentTimeMillis() - resumedAt) + " ms");
		String data = SettingStore.getInstance().getString2("LockRecordPreOneData", "");
		if (!fromLockScreen || TextUtils.isEmpty(data)) {
			return;
		}
		Gson gson = new Gson();
		tagLockOperationListData.LockOperationItem item = gson.fromJson(data, tagLockOperationListData.LockOperationItem.class);
		if (item.unlock_adType == adType && item.ad_close_type == 0) {
			item.ad_close_type = closeType;
			item.ad_close_time = String.valueOf(System.currentTimeMillis() / 1000);
			SettingStore.getInstance().putString("LockRecordPreOneData", gson.toJson(item));
		}
	}
}
