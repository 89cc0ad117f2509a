package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

/** Turns the show-order's entry to the activity (AtyShow) on and off. */
final class ShowOrderToggleListener implements View.OnClickListener {
	final ShowOrderActivity activity;

	ShowOrderToggleListener(ShowOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAtyFlag = !activity.showAtyFlag;
		activity.picIcon.setImageResource(activity.showAtyFlag ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background);
	}
}
