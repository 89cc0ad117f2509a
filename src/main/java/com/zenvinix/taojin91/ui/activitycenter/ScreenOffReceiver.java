package com.zenvinix.taojin91.ui.activitycenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closing the system dialogs with the home key leaves the lock screen: it finishes as an unlock
 * of type 0, which keeps the record as the home operation.
 */
final class ScreenOffReceiver extends BroadcastReceiver {
	final ActivityLS activity;

	ScreenOffReceiver(ActivityLS activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("homekey".equals(intent.getStringExtra("reason"))) {
			activity.finishWithAction(false, 0);
		}
	}
}
