/*
 * Only the timeout event is overridden. It shows a short toast with a failure icon telling the
 * user that publishing failed and asking them to publish again.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.widget.Toast;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;

// 发表评论超时回调
final class PublishTimeOutCallback extends PageClickListener {
   PublishTimeOutCallback(ShowOrderDetailActivity activity) {
      this.activity = activity;
   }

   final ShowOrderDetailActivity activity; // 晒单细节活动

   @Override
   public final void timeOut() {
      ToastHelper.getInstance().showTextWithIcon("发表失败，请再次发表", Toast.LENGTH_SHORT, R.drawable.ts_sb_icon);
   }
}
