/*
 * Applies download updates to SetActivity on the handler's thread. A what of -1 reports a failed
 * upgrade and 2 updates the progress text. 12 closes the dialog, installs the downloaded APK and
 * notifies callbacks under code 230; other codes are ignored.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.os.Handler;
import android.os.Message;

import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.util.DeviceUtils;

final class SetHandler extends Handler {
    final SetActivity activity;

    SetHandler(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                this.activity.showUpgradeFailure();
                break;
            case 2:
                // arg1 is the progress in tenths of a percent
                this.activity.setProgressText(new StringBuilder(String.valueOf(Integer.toString(msg.arg1 / 10))).append(".").append(Integer.toString(msg.arg1 % 10)).append("%").toString());
                break;
            case 12:
                // The dialog is dismissed only while it is showing, and the activity's reference
                // to it is then cleared.
                if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
                    this.activity.progressDialog.dismiss();
                    SetActivity.clearProgressDialog(this.activity);
                }
                DeviceUtils.installApk(this.activity.downloadTask.getApkFilePath(), false, null);
                RequestManager.getInstance().notifyCallbacks(230, 0, null);
                break;
            default:
                break;
        }
    }
}
