/*
 * Keeps the header row's button, title and hint views, so getView can rebind a recycled header
 * without looking them up again.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.widget.Button;
import android.widget.TextView;

// 脚注视图组合
final class FooterViewHolder
{
    FooterViewHolder(CommentListAdapter adapter) {
        this.adapter = adapter;
    }

    final CommentListAdapter adapter; // 晒单列表适配器
    public Button button; // 晒单按钮
    public TextView titleText; // 标题文字
    public TextView hintText; // 提示文字
}
