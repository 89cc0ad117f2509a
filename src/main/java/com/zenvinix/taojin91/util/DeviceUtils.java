package com.zenvinix.taojin91.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.zenvinix.taojin91.config.AppConfig;

import java.io.File;

/**
 * 设备相关：已装应用、安装包、网络、目录和剪贴板。
 */
public final class DeviceUtils {
	private static Context currentActivity;

	/** Later starts (launchApp, installApk) go out from this activity. */
	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	private static Context context() {
		return currentActivity != null ? currentActivity : AppConfig.appContext;
	}

	public static boolean isPackageInstalled(String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			return AppConfig.appContext.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Starts the launcher screen of an installed app; false when it has none. */
	public static boolean launchApp(String packageName) {
		Intent intent = AppConfig.appContext.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null) {
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context().startActivity(intent);
		return true;
	}

	/**
	 * Hands the archive to the system installer, started on the main thread whichever thread
	 * calls (the download's merge runs on its own). A silent (root) install is not done here, so
	 * silent and handler do not change the path taken.
	 */
	public static void installApk(String filePath, boolean silent, Handler handler) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context().startActivity(intent);
			}
		});
	}

	/** An archive is valid when the package manager can read a package out of it. */
	public static boolean isArchiveValid(Context context, String filePath) {
		return archiveInfo(context, filePath) != null;
	}

	public static String getArchivePackageName(Context context, String filePath) {
		PackageInfo info = archiveInfo(context, filePath);
		return info == null ? "" : info.packageName;
	}

	private static PackageInfo archiveInfo(Context context, String filePath) {
		if (filePath == null || !new File(filePath).isFile()) {
			return null;
		}
		return context.getPackageManager().getPackageArchiveInfo(filePath, 0);
	}

	/** The app's folder on external storage, made when missing. */
	public static String getCacheDirectory() {
		String dir = Environment.getExternalStorageDirectory().getPath() + "/taojin91";
		ensureDirectory(dir);
		return dir;
	}

	public static void ensureDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** True when the active network is Wi-Fi. */
	public static boolean isWifiEnabled() {
		return getNetworkType(AppConfig.appContext) == 1;
	}

	/** 0 without a network, 1 on Wi-Fi, 2 on any other network. */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static void copyToClipboard(String text) {
		ClipboardManager cm = (ClipboardManager) AppConfig.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(text);
	}
}
