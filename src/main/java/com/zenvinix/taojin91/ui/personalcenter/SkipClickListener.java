package com.zenvinix.taojin91.ui.personalcenter;

import android.view.View;

/** Skipping leaves the lock task page. */
final class SkipClickListener implements View.OnClickListener {
	final StartLockActivity activity;

	SkipClickListener(StartLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onTitleBackClick();
	}
}
