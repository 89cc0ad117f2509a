/*
 * Handles an upload timeout by logging it and showing a short toast with a failure icon that asks
 * the user to upload the screenshots again.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.widget.Toast;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zalneren.file.TaojinLogger;

/** Handle time out issue. */
final class UploadTimeoutCallback extends PageClickListener {
    final UpLoadPicActivity4 activity;

    UploadTimeoutCallback(UpLoadPicActivity4 paramActivity) {
        activity = paramActivity;
    }

    @Override
    public void timeOut() {
        TaojinLogger.getInstance().write("up pic timeOut", true);
        ToastHelper.getInstance().showTextWithIcon("上传截图失败，请再次上传",
                Toast.LENGTH_SHORT, R.drawable.icon_fail);
    }
}
