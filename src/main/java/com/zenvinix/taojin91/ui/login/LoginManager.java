package com.zenvinix.taojin91.ui.login;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the login (request 1, c=LoginUI&m=Login) for the splash (launchMode 1), for a relogin of
 * MainActivity (2) and for the lock screen (3), and shows the dialogs of its failures.
 */
public final class LoginManager {
	/** The device's and the app's facts, collected by initAppInfo and sent with every login. */
	private static final Map<String, String> appInfo = new HashMap<String, String>();
	/** When the last login succeeded, for the session report that ExitDialogCallback stores. */
	public static long loginTime;
	private static DialogController shownDialog;
	private static BaseActivity shownOn;

	final BaseActivity activity;
	final int launchMode;
	/** Failed attempts so far; LoginCallback retries once, then asks for the notice. */
	int mode;
	final Handler uiHandler = new LoginMessageHandler(this);
	private final long logoExpireTime;
	private boolean verifyPending;

	public LoginManager(BaseActivity activity, int launchMode, ImageView logoView, long logoExpireTime) {
		this.activity = activity;
		this.launchMode = launchMode;
		this.logoExpireTime = logoExpireTime;
	}

	public static void initAppInfo(BaseActivity activity) {
		AppConfig.appContext = activity.getApplicationContext();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		AppConfig.screenWidth = metrics.widthPixels;
		AppConfig.screenHeight = metrics.heightPixels;
		PackageManager pm = activity.getPackageManager();
		AppConfig.cookieToken = activity.getPackageName();
		AppConfig.cityName = activity.getApplicationInfo().loadLabel(pm).toString();
		try {
			AppConfig.countryName = pm.getPackageInfo(AppConfig.cookieToken, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appInfo.put("imei", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID) + "");
		appInfo.put("model", Build.MODEL);
		appInfo.put("brand", Build.BRAND);
		appInfo.put("sysver", Build.VERSION.RELEASE);
		appInfo.put("ver", AppConfig.countryName + "");
		appInfo.put("pkg", AppConfig.cookieToken);
		appInfo.put("width", AppConfig.screenWidth + "");
		appInfo.put("height", AppConfig.screenHeight + "");
		appInfo.put("screen", Utils.getScreenDiagonal(activity));
		appInfo.put("sign", Utils.getPublicKey2(activity, AppConfig.cookieToken) + "");
	}

	/** Reports that an update tip was shown: 1 at start, 2 from the personal centre, 3 from the settings. */
	public static void reportTipLog(int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("type", "" + type);
		RequestManager.getInstance().sendRequest(204, "c=LoginUI&m=TipLog", params);
	}

	/** Dismisses a login dialog that is still showing on the given activity. */
	public static void dismissDialog(BaseActivity activity) {
		if (shownDialog != null && shownOn == activity) {
			shownDialog.dismiss();
			shownDialog = null;
		}
	}

	public final void login() {
		Map<String, String> params = new HashMap<String, String>(appInfo);
		params.put("token", SettingStore.getInstance().getString2("cache_token", ""));
		params.put("net", Utils.isNetworkConnected() ? "1" : "0");
		RequestManager.getInstance().sendRequestWithCallback(1, "c=LoginUI&m=Login", params,
				new LoginCallback(this));
	}

	/** Back from the network verification page: the login starts again. */
	public final void resumeLogin() {
		if (verifyPending) {
			verifyPending = false;
			mode = 0;
			login();
		}
	}

	final void onSiteOpened() {
		verifyPending = true;
	}

	/**
	 * LoginCallback has kept token and session (SettingStore.saveLoginData); the splash opens the
	 * main screen once the logo has stayed its time, a relogin sets the main screen up again.
	 */
	final void onLoginResult() {
		mode = 0;
		loginTime = System.currentTimeMillis();
		if (launchMode == 1) {
			long wait = logoExpireTime - System.currentTimeMillis();
			uiHandler.postDelayed(new LoginStartTask(this), wait > 0 ? wait : 0);
		} else if (launchMode == 2) {
			((MainActivity) activity).relaunch();
		}
	}

	final void showRetryDialog() {
		DialogController dialog = new DialogController(activity);
		dialog.configure(5, 1, new RetryDialogListener(this, dialog));
		show(dialog);
	}

	final void showNetVerifyDialog() {
		DialogController dialog = new DialogController(activity);
		dialog.configure(2, 2, new SiteRedirectListener(this, dialog));
		dialog.setTitle(activity.getString(R.string.login_verify_title));
		dialog.setMessage(activity.getString(R.string.login_verify_message));
		dialog.setButtonText(activity.getString(R.string.login_verify_button));
		show(dialog);
	}

	/** The notice's text (LoginRequestListener): the server is down for maintenance. */
	final void setProgressText(String text) {
		showReturnDialog(text);
	}

	final void showMaintenance() {
		showReturnDialog(activity.getString(R.string.login_maintenance));
	}

	final void showLoginRejected() {
		showReturnDialog(activity.getString(R.string.login_rejected));
	}

	final void showFatalError() {
		showReturnDialog(activity.getString(R.string.login_failed));
	}

	final void showExitPrompt() {
		showReturnDialog(activity.getString(R.string.login_no_sdcard));
	}

	private void showReturnDialog(String message) {
		DialogController dialog = new DialogController(activity);
		dialog.configure(2, 2, new LoginReturnListener(this, dialog));
		dialog.setMessage(message);
		show(dialog);
	}

	private void show(DialogController dialog) {
		shownDialog = dialog;
		shownOn = activity;
		dialog.show();
	}
}
