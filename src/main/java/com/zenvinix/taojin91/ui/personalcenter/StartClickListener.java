package com.zenvinix.taojin91.ui.personalcenter;

import android.view.View;

import com.zenvinix.taojin91.storage.SettingStore;

/** Turns the lock-screen tasks on (S_locktask, which the screen monitor reads) and leaves. */
final class StartClickListener implements View.OnClickListener {
	final StartLockActivity activity;

	StartClickListener(StartLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		SettingStore.getInstance().putBoolean("S_locktask", true);
		activity.onTitleBackClick();
	}
}
