package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

// 替换凭证图片对话框回调
final class OrderItemPickCallback extends PageClickListener {
   /**
    * Same as OrderItemDialogCallback but with no delete item: every index, including 2, is passed
    * to startPicSelect.
    */
   OrderItemPickCallback(ShowOrderActivity context, DialogController controller, int index) {
      this.orderActivity = context;
      this.dialog = controller;
      this.position = index;
   }

   final ShowOrderActivity orderActivity; // 检测活动界面
   private final int position; // 凭证位置
   private final DialogController dialog; // 对话框配置

   // 点击取消按钮
   @Override
   public final void back() {
      super.back();
      this.dialog.dismiss();
   }

   // 点击文本项
   @Override
   public final void clickItem(int index) {
      // The dialog is closed before the choice is handled.
      this.dialog.dismiss();

      // 处理所选菜单项
      this.orderActivity.startPicSelect(this.position, index);
   }
}
