package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

/** "Scratch again": the card's new state is fetched, which lays a fresh cover. */
final class ScratchButtonClickListener implements View.OnClickListener {
	final ScratchActivity activity;

	ScratchButtonClickListener(ScratchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestScratchInfo();
	}
}
