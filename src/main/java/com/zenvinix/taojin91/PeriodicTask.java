package com.zenvinix.taojin91;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.ui.login.LoginManager;

import java.util.TimerTask;

/**
 * Every two seconds: keeps this session's use (loginTime@%seconds@%network) in lastUseInfor, which
 * the next start reports with c=LoginUI&m=Logout.
 */
final class PeriodicTask extends TimerTask {
	final MainActivity activity;

	PeriodicTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (LoginManager.loginTime == 0) {
			return;
		}
		NetworkInfo info = ((ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		long seconds = (System.currentTimeMillis() - LoginManager.loginTime) / 1000;
		SettingStore.getInstance().putString("lastUseInfor", LoginManager.loginTime / 1000
				+ "@%" + seconds + "@%" + (info != null ? info.getTypeName() : "none"));
	}
}
