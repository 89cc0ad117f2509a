package com.zenvinix.taojin91;

import android.app.Application;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.SettingStore;

/**
 * The Application of the manifest: gives AppConfig.appContext and opens the settings store.
 */
public class MyApplication extends Application {
	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppConfig.appContext = getApplicationContext();
		SettingStore.getInstance().init(this);
	}
}
