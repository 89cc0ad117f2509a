/*
 * Handles a click on a task list row by fetching the task at the holder's current position, and
 * acts only if the task exists and its State is 1. TaskJump 1 marks the novice step and opens a
 * help web page at the task's Url. Any other jump first releases the task hall activity. It then
 * reopens the hall for the task's app when TaskJump is 4, 5 or 6 and AppId is not 0, or else
 * passes the jump and task to RequestManager callbacks as event 14.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenvinix.taojin91.data.tagTaskNewInfo;
import com.zenvinix.taojin91.ui.activitycenter.ActivityHowToUseWeb;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

/**
 * Task item action listener.
 */
final class TaskItemActionListener implements OnClickListener {
    final TaskViewHolder holder;

    TaskItemActionListener(TaskViewHolder paramHolder) {
        holder = paramHolder;
    }

    @Override
    public void onClick(View v) {
        final tagTaskNewInfo.tagTaskNewInfoTasks task = holder.adapter.tasks
                .get(holder.position);
        // The do/while(false) block lets each branch leave early with break.
        do {
            if (task == null || task.State != 1) {
                break;
            }
            if (task.TaskJump == 1) {
                NewTaskView.markNoviceStep();
                ActivityNavigator.startActivity(
                        (TaskHallActivity) holder.adapter.context,
                        ActivityHowToUseWeb.class,
                        new BasicNameValuePair("title", "91淘金如何赚钱"),
                        new BasicNameValuePair("url", task.Url));
                break;
            }

            {
                ((TaskHallActivity) holder.adapter.context).release();
                if ((task.TaskJump == 4 || task.TaskJump == 5 || task.TaskJump == 6)
                        && task.AppId != 0) {
                    ActivityNavigator.startActivity((TaskHallActivity) holder.adapter.context,
                            TaskHallActivity.class, new BasicNameValuePair("TaskType", "1"),
                            new BasicNameValuePair("AppId", task.AppId + ""));
                } else {
                    RequestManager.getInstance().notifyCallbacks(14, task.TaskJump, task);
                }
            }
        } while (false);
    }
}
