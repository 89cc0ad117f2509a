package com.zenvinix.taojin91.ui.taskhall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps how the phone is plugged in (2 is USB) for the screenshot upload, which sends it as
 * ConUsb.
 */
final class BatteryStateReceiver extends BroadcastReceiver {
	final UpLoadPicActivity4 activity;

	BatteryStateReceiver(UpLoadPicActivity4 activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.pendingMode = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
	}
}
