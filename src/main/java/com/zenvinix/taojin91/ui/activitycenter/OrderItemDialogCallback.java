package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

// 添加凭证对话框回调
final class OrderItemDialogCallback extends PageClickListener {
   /**
    * position is the proof slot index and indexes both picViews and cropImages of the activity.
    */
   OrderItemDialogCallback(ShowOrderActivity context, DialogController controller, int index) {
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
      this.dialog.dismiss();
      // Item 2 deletes the slot: the thumbnail goes back to the placeholder, the crop result is
      // released and the slot set to null to mark it empty. Every other item goes to
      // startPicSelect.
      if (index == 2) { // 点击删除按钮
         this.orderActivity.picViews[this.position].setImageResource(R.drawable.shequ_xgrw_photo);
         this.orderActivity.cropImages[this.position].release();
         this.orderActivity.cropImages[this.position] = null;
      } else { // 点击其他菜单项
         this.orderActivity.startPicSelect(this.position, index);
      }
   }
}
