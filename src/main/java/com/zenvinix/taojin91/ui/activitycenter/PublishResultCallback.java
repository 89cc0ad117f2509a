/*
 * Handles the outcome of publishing a comment. Status 1 opens the report dialog. Otherwise a
 * non-empty error code stops the loading view and shows the string resource named "error_" plus
 * the code without hyphens; for example, "-5" looks up "error_5". Any exception during that lookup
 * shows a fixed failure message instead. Another status with an empty code does nothing here. On
 * success, the JSON goes to onCommentPosted.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.image.UploadCallback;

import org.json.JSONObject;

// 上传参评信息回调
final class PublishResultCallback implements UploadCallback {
   PublishResultCallback(ShowOrderDetailActivity activity) {
      this.activity = activity;
   }

   final ShowOrderDetailActivity activity; // 晒单细节活动

   // 上传图片或提交信息失败
   @Override
   public final void onFailure(int status, String errorCode) {
      if (status == 1) {
         this.activity.showReportDialog();
      } else if (!TextUtils.isEmpty(errorCode)) {
         this.activity.stopLoading();
         // 根据错误码显示对应提示
         try {
            String id = "error_" + errorCode.replace("-", "");
            int textId = RequestManager.getInstance().getStringId(id, AppConfig.appContext);
             String text = BitmapLoader.getInstance().getStringById(textId);
             ToastHelper.getInstance().showTextWithDuration(text, Toast.LENGTH_SHORT);
         } catch (Exception ex) {
             // 显示默认错误提示信息
             ToastHelper.getInstance().showTextWithDuration("发表失败，请稍后重试", Toast.LENGTH_SHORT);
         }
      }
   }

   // 上传图片和晒单信息成功
   @Override
   public final void onSuccess(int count, JSONObject json) {
      this.activity.onCommentPosted(json);
   }
}
