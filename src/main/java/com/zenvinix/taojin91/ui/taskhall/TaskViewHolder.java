/*
 * Row holder for TaskListAdapter. It keeps the row's views, the position shown, the adapter and
 * one TaskItemActionListener made with it, so each click looks up the row's current task. release
 * does nothing.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.image.ImageUtils;

final class TaskViewHolder extends ImageUtils {
    public RelativeLayout rowLayout;
    public TextView titleText;
    public TextView giftText;
    public TextView statusText;
    View.OnClickListener clickListener;
    public int position;
    final TaskListAdapter adapter;

    TaskViewHolder(TaskListAdapter taskListAdapter) {
        super();
        adapter = taskListAdapter;
        clickListener = new TaskItemActionListener(this);
    }

    @Override
    public void release() {
    }

}
