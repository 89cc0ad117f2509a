package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.storage.SettingStore;

/**
 * The unlock records were taken (lockscreen_action_record): the kept list starts again. After an
 * error the list stays and goes out again with the next unlock.
 */
final class ActionRecordCallback implements ResponseListener {
	final ActivityLS activity;

	ActionRecordCallback(ActivityLS activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result) {
		SettingStore.getInstance().putString("LockRecordListData", "");
	}

	@Override
	public final void onError(int type) {
	}
}
