package com.zenvinix.taojin91.uls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagLockOperationListData;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.ui.activitycenter.ActivityLS;

/**
 * The screen going off while the lock-screen tasks are on (S_locktask) and no call is going on
 * starts a new unlock record and shows the lock screen, which is told the package in front.
 */
final class ScreenStateReceiver extends BroadcastReceiver {
	final ScreenMonitorService service;

	ScreenStateReceiver(ScreenMonitorService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			service.screenOn = true;
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			service.screenOn = false;
			if (!service.inCall && SettingStore.getInstance().getBoolean2("S_locktask", false)) {
				AppConfig.currentRecord = new tagLockOperationListData.LockOperationItem();
				Intent lock = new Intent(context, ActivityLS.class);
				lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				lock.putExtra("topPackage", Build.VERSION.SDK_INT >= 22 ? service.foregroundPackage
						: ScreenMonitorService.getTopPackageName(service));
				context.startActivity(lock);
			}
		}
	}
}
