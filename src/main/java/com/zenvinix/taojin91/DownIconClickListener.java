package com.zenvinix.taojin91;

import com.zenvinix.taojin91.ui.listeners.TopRightCallback;
import com.zenvinix.taojin91.ui.taskhall.DownloaderActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;

/**
 * The download icon of the top bar opens the download list.
 */
final class DownIconClickListener extends TopRightCallback {
	final MainActivity activity;

	DownIconClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSelected(String tags) {
		ActivityNavigator.startActivity(activity, DownloaderActivity.class);
	}
}
