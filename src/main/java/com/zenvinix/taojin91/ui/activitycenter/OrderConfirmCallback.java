package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

// 提交检测确认对话框回调
final class OrderConfirmCallback extends PageClickListener {
   /**
    * Dialog callback for confirming the submission; both the activity and the dialog are held for
    * the callback's lifetime.
    */
   OrderConfirmCallback(ShowOrderActivity activity, DialogController controller) {
      this.orderActivity = activity;
      this.dialog = controller;
   }

   final ShowOrderActivity orderActivity; // 检测活动界面
   private final DialogController dialog; // 对话框配置


   // 点击取消按钮
   @Override
   public final void back() {
      this.dialog.dismiss();
   }

   // 点击确认按钮
   @Override
   public final void clickBtn() {
      // The dialog is closed first, so the submission starts with it already gone.
      this.dialog.dismiss();
      this.orderActivity.onTitleHelpClick(); // 上传检测信息
   }
}
