/*
 * Adapter for the task hall's task rows, backed by a list it holds. setTasks fills that list once.
 * getView inflates a new row or reuses an old one, binds the task's info and gift value, styles
 * the row as enabled when State is 1 and disabled otherwise, and attaches the holder's click
 * listener. markFirstTaskDone sets the first TaskJump-1 task to State 2 and redraws the rows.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagTaskNewInfo;

import java.util.ArrayList;
import java.util.List;

public final class TaskListAdapter extends BaseAdapter {
    protected List<tagTaskNewInfo.tagTaskNewInfoTasks> tasks;
    private LayoutInflater inflater;
    protected Context context;
    /**
     * Becomes 1 after the first setTasks call, and while it is set later calls are ignored.
     */
    private int loaded;
    NewTaskView taskView;

    public TaskListAdapter(Context paramContext, NewTaskView paramView) {
        super();
        tasks = new ArrayList<tagTaskNewInfo.tagTaskNewInfoTasks>();

        context = paramContext;
        inflater = LayoutInflater.from(this.context);
        taskView = paramView;
    }

    /**
     * Only the first task with TaskJump 1 changes. The rows are redrawn even when no task matches
     * or the list is empty.
     */
    public final void markFirstTaskDone() {
        if (tasks != null && tasks.size() > 0) {
            for (tagTaskNewInfo.tagTaskNewInfoTasks task : tasks) {
                if (task.TaskJump == 1) {
                    task.State = 2;
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    /***
     * Add data into list
     */
    public final void setTasks(List<tagTaskNewInfo.tagTaskNewInfoTasks> paramList) {
        // While tasks is non-null, data is added only on the first call. For example, a second
        // call returns at once and the rows keep the first list's tasks.
        if (tasks != null) {
            if (loaded > 0) {
                return;
            }
            // The given tasks are appended to the adapter's own list rather than replacing it.
            tasks.addAll(paramList);
        } else {
            if (tasks != null) {
                tasks.clear();
            }
            // In this branch the caller's list becomes the backing list, so later changes to it
            // appear after the next redraw.
            tasks = paramList;
        }
        loaded = 1;
        notifyDataSetChanged();
    }

    @Override
	public final int getCount() {
        return tasks != null ? tasks.size() : 0;
    }

    @Override
	public final Object getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        try {
            return tasks == null ? null : tasks.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
	public final long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
	public final View getView(int paramInt, View oConvertView, ViewGroup paramViewGroup) {
        TaskViewHolder holder = null;
        // This local named tasks hides the field and holds the single task for this row.
        final tagTaskNewInfo.tagTaskNewInfoTasks tasks = this.tasks.get(paramInt);
        // Only a new row inflates the layout and looks up its views. A reused row takes the holder
        // stored in its tag.
        if (oConvertView == null) {
            holder = new TaskViewHolder(this);
            oConvertView = inflater.inflate(R.layout.appinfo_new_tasks_item, null, false);
            holder.rowLayout = (RelativeLayout) oConvertView.findViewById(R.id.task_row_layout);
            holder.titleText = (TextView) oConvertView.findViewById(R.id.task_row_title);
            holder.giftText = (TextView) oConvertView.findViewById(R.id.task_row_gift);
            holder.statusText = (TextView) oConvertView.findViewById(R.id.task_row_status);
            oConvertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) oConvertView.getTag();
        }
        // a recycled row shows another task, so the position is set every time
        holder.position = paramInt;

        holder.titleText.setText(tasks.Info);
        holder.giftText.setText(tasks.GiftBean + "");
        // Both branches set the background, the title colour and both visibilities, so a reused
        // row never keeps styling from the task it showed before.
        if (tasks.State == 1) {
            holder.rowLayout.setBackgroundResource(R.drawable.activity_remainder_item);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.task_list_row_title_enable));
            holder.giftText.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.INVISIBLE);
        } else {

            holder.rowLayout.setBackgroundResource(R.color.task_list_row_bg_disable);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.task_list_row_title_disable));
            holder.giftText.setVisibility(View.INVISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
        }
        // The listener reads holder.position when clicked, which is why the position is refreshed
        // for every bind.
        holder.rowLayout.setOnClickListener(holder.clickListener);
        return oConvertView;
    }
}
