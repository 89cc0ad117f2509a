package com.zenvinix.taojin91;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.Utils;

/**
 * Ten seconds after the start: the quick-download configuration, and once per install the names
 * of the user's apps (the 211 reply sets S_SEND_APPNAME).
 */
final class InitDelayTask implements Runnable {
	final MainActivity activity;

	InitDelayTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		MainActivity.requestSpeedDownloadConfig(activity);
		if (!SettingStore.getInstance().getBoolean2("S_SEND_APPNAME", false)) {
			Utils.cacheUserAppNames();
			RequestManager.getInstance().sendRequest(211, "c=OtherUI&m=AppName",
					AppConfig.requestParams);
		}
	}
}
