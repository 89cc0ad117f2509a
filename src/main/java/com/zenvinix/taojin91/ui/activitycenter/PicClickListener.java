/*
 * Opens the page's picture browser at this thumbnail's index. It passes the shown count, which is
 * at most three, and the entry's full picture list, which can hold more items than count.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

import java.util.List;

// 晒单缩略图点击监听器
final class PicClickListener implements View.OnClickListener {
   PicClickListener(CommentListAdapter adapter, int count, List pictures, int index) {
      this.adapter = adapter;
      this.count = count;
      this.pics = pictures;
      this.index = index;
   }

   final CommentListAdapter adapter; // 晒单列表适配器
   private final int index; // 缩略图索引
   private final int count; // 缩略图数量
   private final List pics; // 大图资源

   // 点击缩略图
   @Override
   public final void onClick(View v) {
      this.adapter.page.showPicBrowser(count, this.pics, index);
   }
}
