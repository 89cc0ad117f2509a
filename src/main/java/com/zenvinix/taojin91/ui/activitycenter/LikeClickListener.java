/*
 * Marks one entry as liked and adds one to its like count. It updates the row through markLiked,
 * using the holder stored in the button's tag, and sends the entry's ShId to the page.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

import com.zenvinix.taojin91.data.tagShowOrderData;

// 点赞按钮监听器
final class LikeClickListener implements View.OnClickListener {
   LikeClickListener(CommentListAdapter adapter, tagShowOrderData.tagOrderDetail detail) {
      this.adapter = adapter;
      this.detail = detail;
   }

   final CommentListAdapter adapter; // 晒单列表适配器
   private final tagShowOrderData.tagOrderDetail detail; // 晒单数据细节

   // 处理点赞按钮触摸事件
   @Override
   public final void onClick(View v) {
      // Changing the data object means later binds of this entry show it as liked.
      this.detail.Liked = 1;
      this.detail.LikeNum++;

      CommentListAdapter.markLiked((CommentViewHolder) v.getTag(), this.detail.LikeNum);

      this.adapter.page.onMessage(String.valueOf(this.detail.ShId)); // 登记点赞
   }
}
