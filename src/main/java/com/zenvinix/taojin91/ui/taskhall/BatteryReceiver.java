package com.zenvinix.taojin91.ui.taskhall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps how the phone is plugged in (2 is USB) for UpLoadPicActivity3's upload.
 */
final class BatteryReceiver extends BroadcastReceiver {
	final UpLoadPicActivity3 activity;

	BatteryReceiver(UpLoadPicActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.pendingConnType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
	}
}
