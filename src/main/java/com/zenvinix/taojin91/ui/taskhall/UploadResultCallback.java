/*
 * Reports upload results to UpLoadPicActivity4. Success shows the success state. Failure is logged
 * first. Error code 1 then asks the user to confirm leaving, while any other code hides the
 * spinner and, if the message is not empty, shows a toast looked up from it.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.text.TextUtils;
import android.widget.Toast;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.image.UploadCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zalneren.file.TaojinLogger;

import org.json.JSONObject;

/** Upload callback. */
final class UploadResultCallback implements UploadCallback {
    final UpLoadPicActivity4 activity;

    UploadResultCallback(UpLoadPicActivity4 paramActivity) {
        activity = paramActivity;
    }

	@Override
    public void onSuccess(int resultCode, JSONObject result) {
        activity.showUploadSuccess();
    }

	@Override
    public void onFailure(int errorCode, String errorMessage) {
        TaojinLogger.getInstance().write("up pic faile errorCode-> " + errorMessage, true);
        if (errorCode == 1) {
            activity.showExitConfirm();
        } else {
            activity.hideSpinner();
            if (!TextUtils.isEmpty(errorMessage)) {
                try {
                    // The message with its minus signs removed names a string resource, so "-3"
                    // becomes "error_3". If the lookup or the toast throws, a generic retry toast
                    // is shown instead.
                    String errorIndex = "error_" + errorMessage.replace("-", "");
                    int errorId = RequestManager.getInstance().getStringId(errorIndex,
                            AppConfig.appContext);
                    ToastHelper.getInstance().showResourceText(errorId);
                } catch (Exception e) {
                    ToastHelper.getInstance().showTextWithDuration("上传截图失败，请再次上传",
                            Toast.LENGTH_SHORT);
                }
            }
        }
    }
}
