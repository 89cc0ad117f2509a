/*
 * Caps the activity's content box at 400 characters and routes clicks on the three picture slots
 * to showPicOptionDialog with index 0, 1 or 2. beforeTextChanged stores the text so
 * afterTextChanged can measure it. Text that is too long is cut, written back into the box and
 * followed by a toast. While the text is written back, allowSelection is false, so onTextChanged
 * moves the cursor to the end.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.storage.ToastHelper;

// 评论内容输入框监听器
final class CommentTextWatcher implements TextWatcher, View.OnClickListener {
   CommentTextWatcher(ShowOrderActivity context) {
      this.orderActivity = context;
      this.maxLength = 400;
      this.allowSelection = true;
   }

   final ShowOrderActivity orderActivity; // 评语活动界面
   private CharSequence text; // 原文本
   private int maxLength; // 最大字符数
   private boolean allowSelection; // 允许选择文字

   /**
    * This relies on beforeTextChanged having stored the text for the same change.
    */
   @Override
   public final void afterTextChanged(Editable arg0) {
      // 监听字数溢出
      if (this.text.length() > this.maxLength) {
         // This is false only while the text is reset below, so that change moves the cursor to
         // the end.
         this.allowSelection = false;
         // For example, at 405 characters, delete(400, 405) removes the last five.
         arg0.delete(this.maxLength, this.text.length());
         this.orderActivity.contentEdit.setText(arg0);
         this.allowSelection = true;
         ToastHelper.getInstance().showResourceText(R.string.tip_detail_lonline);
      }
   }

   @Override
   public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      this.text = arg0;
   }

   // 处理图片选择触摸事件
   @Override
   public final void onClick(View v) {
      switch (v.getId()) {
      case R.id.imageview_pic_1: // 第一张凭证图片
         this.orderActivity.showPicOptionDialog(0);
         break;
      case R.id.imageview_pic_2: // 第二张凭证图片
         this.orderActivity.showPicOptionDialog(1);
         break;
      case R.id.imageview_pic_3: // 第三张凭证图片
         this.orderActivity.showPicOptionDialog(2);
         break;
      default:
         break;
      }
   }

   // 处理文本选择事件
   @Override
   public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      Editable edit;
      if (!this.allowSelection) {
         edit = this.orderActivity.contentEdit.getText();
         Selection.setSelection(edit, edit.length());
      }
   }
}
