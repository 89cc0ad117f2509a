package com.zenvinix.taojin91;

import com.zenvinix.taojin91.ui.listeners.TopRightCallback;
import com.zenvinix.taojin91.ui.taskhall.QuickdownActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;

/**
 * The quick entry of the top bar (快速接单) opens the quick download screen.
 */
final class QuickDownClickListener extends TopRightCallback {
	final MainActivity activity;

	QuickDownClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSelected(String tags) {
		ActivityNavigator.startActivity(activity, QuickdownActivity.class);
	}
}
