package com.zenvinix.taojin91;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * When the login reply asks for it (IsReportUninstall 1), watches the app's data folder and calls
 * ReportUnistallUrl once the folder is gone, that is once the app was removed.
 */
public final class UninstallObserverManager {
	private static Thread observer;

	public static synchronized void startObserver(Context context, int isReport, final String url) {
		if (isReport != 1 || TextUtils.isEmpty(url) || observer != null) {
			return;
		}
		final File dataDir = new File(context.getApplicationInfo().dataDir);
		observer = new Thread() {
			@Override
			public void run() {
				try {
					while (dataDir.exists()) {
						Thread.sleep(5000L);
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.getResponseCode();
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		observer.setDaemon(true);
		observer.start();
	}
}
