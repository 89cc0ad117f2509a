/*
 * Receives the result of submitting a question from QuestionView. Failures hide the spinner and
 * then either call confirmExit or show an error toast. Success stops loading, notifies
 * QuestionView and rebroadcasts the reply through RequestManager under code 159.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.text.TextUtils;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.image.UploadCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.DebugLog;

import org.json.JSONObject;

final class QuestionUploadCallback implements UploadCallback {
    final QuestionView view;

    QuestionUploadCallback(QuestionView view) {
        this.view = view;
    }

    @Override
    public final void onFailure(int type, String message) {
        ((BaseActivity) this.view.context).hideSpinner();
        if (type == 1) {
            this.view.confirmExit();
            return;
        }
        // An empty message shows nothing beyond hiding the spinner.
        if (!TextUtils.isEmpty(message)) {
            // The error code is looked up as a string resource named "error_<code>"
            try {
                RequestManager.getInstance();
                // For example, the message "-3" looks up error_3. If that lookup throws, the
                // generic failure toast appears instead.
                ToastHelper.getInstance().showResourceText(RequestManager.getStringId("error_" + message.replace("-", ""), AppConfig.appContext));
                return;
            } catch (Exception e) {
                ToastHelper.getInstance().showTextWithDuration("提交失败，请稍后重试", 0);
                return;
            }
        }
    }

    @Override
    public final void onSuccess(int result, JSONObject jsonObject) {
        ((BaseActivity) this.view.context).stopLoading();
        DebugLog.logDebug("arg0_cb_vk:" + result);
        QuestionView.onSubmitSuccess(this.view);
        RequestManager.getInstance().notifyCallbacks(159, 0, jsonObject);
    }
}
