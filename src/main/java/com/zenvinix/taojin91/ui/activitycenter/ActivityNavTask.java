package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;

/**
 * A link of the detail web page: type and index are the pair that a push click carries (for
 * example 12 and 6 for the lottery wheel, 4 and an id for an activity), so the page returns to the
 * main screen, which opens the target as for a push.
 */
final class ActivityNavTask implements Runnable {
	final ActivityDetailWebActivity activity;
	private final int type;
	private final int index;

	ActivityNavTask(ActivityDetailWebActivity activity, int type, int index, String data) {
		this.activity = activity;
		this.type = type;
		this.index = index;
	}

	@Override
	public void run() {
		AppConfig.pairBuffer[0] = type;
		AppConfig.pairBuffer[1] = index;
		BaseActivity.finishAllActivities();
	}
}
