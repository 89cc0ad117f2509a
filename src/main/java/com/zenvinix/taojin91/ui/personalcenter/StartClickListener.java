package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Intent;
import android.view.View;

import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.uls.ScreenMonitorService;

/** Turns the lock-screen tasks on (S_locktask and the service that shows them) and leaves. */
final class StartClickListener implements View.OnClickListener {
	final StartLockActivity activity;

	StartClickListener(StartLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SettingStore.getInstance().putBoolean("S_locktask", true);
		activity.startService(new Intent(activity, ScreenMonitorService.class));
		activity.onTitleBackClick();
	}
}
