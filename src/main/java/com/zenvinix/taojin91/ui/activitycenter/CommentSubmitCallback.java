/*
 * Receives the result of submitting a comment. Failure code 1 asks the activity to show its cancel
 * dialog. Other failures stop the loading state and, when a message code is given, toast the
 * string resource that code names. Success hands the JSON to onSubmitResult and, when present,
 * broadcasts it through RequestManager with event code 52.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.text.TextUtils;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.image.UploadCallback;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;

import org.json.JSONObject;

final class CommentSubmitCallback implements UploadCallback {
  final ActivityCommentActivity activity;

  CommentSubmitCallback(ActivityCommentActivity activitycommentactivity) {
    super();
    activity = activitycommentactivity;
  }

  @Override
  public final void onFailure(int i, String s) {
    // Code 1 returns before stopLoading runs.
    if(i == 1) {
      activity.showCancelDialog();
      return;
    }
    activity.stopLoading();
    if(!TextUtils.isEmpty(s)) {
      try {
        // The resource name is "error_" plus the code without hyphens, so "-3" becomes "error_3".
        // A failed lookup falls through to the fixed fallback toast.
        String s1 = (new StringBuilder("error_")).append(s.replace("-", "")).toString();
        RequestManager requestmanager = RequestManager.getInstance();
        int j = RequestManager.getStringId(s1, AppConfig.appContext);
        String s2 = BitmapLoader.getInstance().getStringById(j);
        ToastHelper.getInstance().showTextWithDuration(s2, 0);
        return;
      }
      catch(Exception exception) {
        ToastHelper.getInstance().showTextWithDuration("\u53d1\u8868\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 0);
      }
      return;
    } else {
      return;
    }
  }

  @Override
  public final void onSuccess(int i, JSONObject jsonobject) {
    ActivityCommentActivity activitycommentactivity = activity;
    ActivityCommentActivity.onSubmitResult(activitycommentactivity, jsonobject);
    if(jsonobject != null)
      RequestManager.getInstance().notifyCallbacks(52, 0, jsonobject);
  }
}
