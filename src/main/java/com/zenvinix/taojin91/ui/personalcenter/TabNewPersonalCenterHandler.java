/*
 * Applies app-update download events to the personal center on the thread whose Looper it was
 * created on. These events update the progress text, install the APK when the download completes,
 * or show the failure view.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.os.Handler;
import android.os.Message;

import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.storage.RequestManager;

final class TabNewPersonalCenterHandler extends Handler {

    final TabNewPersonalCenter center;

    TabNewPersonalCenterHandler(TabNewPersonalCenter c) {
        super();
        center = c;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            // 更新进度条显示，arg1 为千分比进度
            center.setUpdateText(Integer.toString(msg.arg1 / 10) + "." + Integer.toString(msg.arg1 % 10) + "%");
            break;
        case 12:
            // The dialog is dismissed and cleared only if it is still showing. After that, the APK
            // at downloadTask's path is installed and notifyCallbacks(230, 0, null) is sent.
            if ((center.progressDialog != null) && center.progressDialog.isShowing()) {
                center.progressDialog.dismiss();
                TabNewPersonalCenter.clearProgressDialog(center);
            }
            DeviceUtils.installApk(center.downloadTask.getApkFilePath(), false, null);
            RequestManager.getInstance().notifyCallbacks(230, 0, null);
            break;
        case -1:
            center.showUpgradeFailure();
            break;
        default:
            break;
        }
    }
}
