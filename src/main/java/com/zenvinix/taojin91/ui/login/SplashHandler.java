/*
 * Runs on the main thread when SplashTimerTask posts, about a second after LoginActivity starts.
 * It saves the logo view's size, initializes app info through LoginManager, and checks the device.
 * If the check fails it shows an exit dialog. Otherwise it unregisters the battery receiver and
 * starts a LoginManager login.
 */
package com.zenvinix.taojin91.ui.login;

import android.os.Handler;
import android.os.Message;

import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.view.DialogController;

final class SplashHandler extends Handler {
    final LoginActivity activity;

    SplashHandler(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // The logo view's width and height are saved under the screen size keys.
        SettingStore.getInstance().putInt("screenHeight", activity.logoView.getHeight());
        SettingStore.getInstance().putInt("screenWidth", activity.logoView.getWidth());
        LoginManager.initAppInfo(activity);
        // The check fails when com.android.phone is not installed or batteryAbsent is set. On that
        // path the receiver stays registered until ExitDialogCallback removes it.
        if (!DeviceUtils.isPackageInstalled("com.android.phone") || activity.batteryAbsent) {
            DialogController dialogController = new DialogController(activity);
            dialogController.configure(3, 3, new ExitDialogCallback(activity));
            dialogController.show();
            return;
        }
        activity.unregisterReceiver(activity.batteryReceiver);
        SettingStore.getInstance().putString("topAtyName", "");
        activity.logoController = new LoginManager(activity, 1, activity.logoView, activity.logoExpireTime);
        activity.logoController.login();
    }
}
