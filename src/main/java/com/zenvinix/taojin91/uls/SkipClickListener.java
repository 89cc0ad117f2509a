package com.zenvinix.taojin91.uls;

import android.view.View;

/** Skipping closes the ad page, as its own close. */
final class SkipClickListener implements View.OnClickListener {
	final LockTaskWeb web;

	SkipClickListener(LockTaskWeb web) {
		this.web = web;
	}

	@Override
	public final void onClick(View v) {
		web.statusTracker.finishTracking(1);
		web.finishIfGoHome();
		web.release();
	}
}
