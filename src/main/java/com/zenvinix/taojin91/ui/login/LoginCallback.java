/*
 * Decides what follows a login request for LoginManager. An error opens the network-verification
 * dialog, retries login while owner.mode stays below 2, or starts a notice request on a new thread
 * that LoginRequestListener answers. A reply is parsed into the shared DM.LoginData and completes
 * login only when it passes the flag and SD card checks and carries a token.
 */
package com.zenvinix.taojin91.ui.login;

import com.zenvinix.taojin91.MainActivity;
import com.zalneren.file.FileUtils;
import com.zenvinix.taojin91.UninstallObserverManager;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagLoginData;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

final class LoginCallback implements ResponseListener {
	final LoginManager owner;

	LoginCallback(LoginManager paramLoginManager) {
		this.owner = paramLoginManager;
	}

	@Override
	public final void onError(int paramInt) {
		// Reads the seconds timestamp that SiteRedirectListener stores; the default "0" means
		// nothing was stored, and a non-numeric value throws NumberFormatException.
		long l = Long.valueOf(
				SettingStore.getInstance().getString2("netVerify", "0"))
				.longValue();
		// error 3 with no network verification in the last 30 minutes
		if ((paramInt == 3)
				&& ((l == 0L) || (System.currentTimeMillis() / 1000L - l > 1800L))) {
			// Returns before mode is incremented, so this path does not use up a retry.
			this.owner.showNetVerifyDialog();
			return;
		}
		DebugLog
				.logLong("tag", "onError  reqCount=" + this.owner.mode);
		LoginManager localLoginManager = this.owner;
		localLoginManager.mode = (1 + localLoginManager.mode);
		// If mode was 0, the first error makes it 1 and retries; a second error makes it 2 and
		// moves on to the notice request.
		if (this.owner.mode < 2) {
			this.owner.login();
			return;
		}
		if (this.owner.launchMode == 2) {
			MainActivity.reloginPending = false;
		}
		DebugLog.logLong("tag", "req server is maintenance");
		ApiRequest localApiRequest = new ApiRequest(AppConfig.getNoticeUrl(),
				new LoginRequestListener(this.owner));
		new Thread(new JsonPostTask(localApiRequest)).start();
	}

	@Override
	public final void onSuccess(Object paramObject) {
		DebugLog.logDebug("onOK");
		DM.LoginData = Utils.fromJson((JSONObject) paramObject,
				tagLoginData.class);
		if (DM.LoginData != null) {
			if (DM.LoginData.flag == 3) {
				this.owner.showLoginRejected();
				return;
			}
			if (DM.LoginData.flag == 2) {
				this.owner.showFatalError();
				return;
			}
			if (!FileUtils.isSdCardMounted()) {
				this.owner.showExitPrompt();
				return;
			}
			// Flags and the SD card are checked before the token, so a reply carrying a token with
			// flag 3 is still rejected.
			if (DM.LoginData.token != null) {
				UninstallObserverManager.startObserver(AppConfig.appContext,
						DM.LoginData.IsReportUninstall,
						DM.LoginData.ReportUnistallUrl);
				AppConfig.isRunning = false;
				SettingStore.getInstance().saveLoginData();
				this.owner.onLoginResult();
				return;
			}
			this.owner.showMaintenance();
			return;
		}
		this.owner.showMaintenance();
	}
}
