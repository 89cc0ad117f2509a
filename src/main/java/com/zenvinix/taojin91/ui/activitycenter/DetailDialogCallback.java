/*
 * Either button closes the dialog. Only the confirm button then calls the activity's postComment,
 * so the comment is sent again only after the user confirms.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

// 发表对话框回调
final class DetailDialogCallback extends PageClickListener {
   DetailDialogCallback(ShowOrderDetailActivity activity, DialogController controller) {
      this.activity = activity;
      this.dialog = controller;
   }

   final ShowOrderDetailActivity activity; // 晒单细节活动
   private final DialogController dialog; // 对话框配置


   // 点击返回按钮，取消发表
   @Override
   public final void back() {
      this.dialog.dismiss();
   }

   // 点击确定按钮，重新发表评论
   @Override
   public final void clickBtn() {
      this.dialog.dismiss();
      this.activity.postComment();
   }
}
