/*
 * One object serves the detail activity's comment box, its publish button and its list. The
 * comment box is capped at 200 characters in the same way as the content box in the post screen:
 * text is cut, written back with allowSelection false so the cursor jumps to the end, and followed
 * by a toast. onScroll asks for the next page when the last visible row reaches the adapter count.
 * It sets firstLoad to true so later scroll events send no further request;
 * ShowOrderDetailCallback.onError clears it again. When scrolling stops, the activity scrolls to
 * the bottom.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.storage.ToastHelper;

// 滚动监视器
final class DetailScrollWatcher implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener {
   DetailScrollWatcher(ShowOrderDetailActivity activity) {
      this.activity = activity;
      this.maxLength = 200;
      this.allowSelection = true;
   }

   final ShowOrderDetailActivity activity; // 晒单细节活动
   private CharSequence text; // 晒单正文
   private int maxLength; // 最大字符数
   private boolean allowSelection; // 是否允许设置焦点

   // 设置文本变化控制
   @Override
   public final void afterTextChanged(Editable arg0) {
      // For example, at 203 characters, delete(200, 203) removes the last three.
      if (this.text.length() > this.maxLength) {
         this.allowSelection = false;
         arg0.delete(this.maxLength, this.text.length());
         this.activity.commentInput.setText(arg0);
         this.allowSelection = true;
         ToastHelper.getInstance().showResourceText(R.string.detail_comment_word_limit);
      }
   }

   @Override
   public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      this.text = arg0;
   }

   // 发布评论
   @Override
   public final void onClick(View v) {
      switch (v.getId()) {
      case R.id.detailPublishComment:
         this.activity.postComment();
         break;
      default:
         break;
      }
   }

   // 滚动事件
   @Override
   public final void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
      // 如果当前未在加载，这些条件满足则加载下一页数据
      if (!this.activity.firstLoad) {
         // Nothing is requested before any items have loaded or while the adapter is empty.
         if (this.activity.adapter != null && this.activity.adapter.getLoadedCount() != 0
               && this.activity.adapter.getCount() != 0) {
            // arg1 is the first visible row and arg2 the number of visible rows. For example, 10
            // and 6 give 15, which matches only when getCount() is 15.
            if (arg1 + arg2 - 1 == this.activity.adapter.getCount()) {
               // 如果页码未达到最大，继续加载下一页
               if (this.activity.adapter.getTotalCount() < this.activity.adapter.getLoadedCount()) {
                  // The next page is getTotalCount()+1 (the current page) and is loaded only while
                  // it is below getLoadedCount() (the last page). Page 1 is never requested from here.
                  int page = this.activity.adapter.getTotalCount() + 1;
                  if (page > 1) {
                     this.activity.loadingUI.showLoading();
                     this.activity.firstLoad = true;
                     this.activity.loadOrderDetail(page);
                  }
               }
            }
         }
      }
   }

   // 滚动状态改变
   @Override
   public final void onScrollStateChanged(AbsListView arg0, int arg1) {
      // 0 is SCROLL_STATE_IDLE, the state reached when scrolling stops.
      if (arg1 == 0) { // 滚动停止
         this.activity.scrollToBottom();
      }
   }

   // 处理文字改变事件
   @Override
   public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      Editable edit;
      if (!this.allowSelection) {
         edit = this.activity.commentInput.getText();
         Selection.setSelection(edit, edit.length());
      }
   }
}
