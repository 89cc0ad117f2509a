/*
 * Forwards a click on the list header's button to the page's openShowOrder. The adapter is kept
 * only to reach that page.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

// 脚注点击监听器
final class FooterClickListener implements View.OnClickListener {
   FooterClickListener(CommentListAdapter adapter) {
      this.adapter = adapter;
   }

   final CommentListAdapter adapter; // 晒单列表适配器

   // 点击晒单按钮
   @Override
   public final void onClick(View v) {
      this.adapter.page.openShowOrder();
   }
}
