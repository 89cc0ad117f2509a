/*
 * Turns download status messages into the state of one task banner row. The status code in
 * message.what picks a branch that updates the row's info text, button text, progress bar and
 * icon, mostly from message.arg1. Most display branches also store the code as the tag of layoutB.
 * Codes 4, 5 and 13 also check the task's dealStatus in the owner's appList and may ask the owner
 * activity to refresh its lists. Code 100 undoes the dimmed, unclickable state that code 4 can
 * set.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.os.Handler;
import android.os.Message;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.util2.Utils;

final class DownloadStatusHandler extends Handler
{
    /**
     * Banner row whose views this handler updates; it also leads to the task list and the owner
     * activity.
     */
    final TaskBannerHolder taskHall;

    DownloadStatusHandler(TaskBannerHolder taskbannerholder)
    {
        taskHall = taskbannerholder;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // Codes not matched below (0, 8 to 12 and any other) change nothing.
        switch (message.what)
        {
        case 0:
        case 8:
        case 9:
        case 10:
        case 11:
        case 12:
        default:
            break;

        case 7:
            taskHall.infoView.setText("\u5F85\u4E0B\u8F7D");
            taskHall.textView.setText("\u6682\u505C");
            // The progress comes from the controller, not from the message, and is cast from its
            // return type to int.
            taskHall.progressBar.setProgress((int)taskHall.controller.getProgress());
            taskHall.iconView.setImageResource(R.drawable.action_s_pause);
            // The tag records the last status code shown on this row.
            taskHall.layoutB.setTag(Integer.valueOf(message.what));
            break;

        case 6:
            // With arg2 == 1 the text and icon stay as they are, and a TimeoutTask is scheduled
            // through Utils.runOnce with a 1000 ms delay.
            if (message.arg2 == 1)
            {
                Utils.runOnce(new TimeoutTask(this), 1000L);
            } else
            {
                taskHall.infoView.setText("\u5DF2\u6682\u505C");
                taskHall.textView.setText("\u5F00\u59CB");
                taskHall.iconView.setImageResource(R.drawable.action_s_start);
            }
            // Both paths still move the bar to arg1 and record code 6.
            taskHall.progressBar.setProgress(message.arg1);
            taskHall.layoutB.setTag(Integer.valueOf(message.what));
            break;

        case 3:
            taskHall.infoView.setText("\u8BF7\u5B89\u88C5");
            taskHall.textView.setText("\u8BF7\u5B89\u88C5");
            // 4 is View.INVISIBLE, so the bar keeps its layout space while hidden.
            taskHall.progressBar.setVisibility(4);
            taskHall.iconView.setImageResource(R.drawable.action_s_finish);
            taskHall.layoutB.setTag(Integer.valueOf(message.what));
            break;

        case 5:
            // Nothing happens when the task at this row's index already has dealStatus 5.
            if (taskHall.owner.appList.get(taskHall.progress).dealStatus != 5)
            {
                taskHall.owner.activity.refreshLists();
                DownloadManager.getInstance().removeWaiting(taskHall.owner.appList.get(taskHall.progress).AppId);
            }
            break;

        case 4:
            // dealStatus 3 shows the installing state. The button is made unclickable and dimmed
            // to alpha 0.5 until a code 100 message restores it.
            if (taskHall.owner.appList.get(taskHall.progress).dealStatus == 3)
            {
                taskHall.infoView.setText("\u5B89\u88C5\u4E2D");
                taskHall.textView.setText("\u5B89\u88C5\u4E2D");
                taskHall.layoutB.setClickable(false);
                taskHall.owner.setViewAlpha(taskHall.layoutB, 0.5F);
                taskHall.progressBar.setVisibility(4);
                taskHall.iconView.setImageResource(R.drawable.action_s_finish);
            } else
            if (taskHall.owner.appList.get(taskHall.progress).dealStatus != 4)
            {
                // Any dealStatus other than 3 or 4 drops the app from the download manager's
                // waiting list and rebuilds the lists. It returns without touching this row.
                DownloadManager.getInstance().removeWaiting(taskHall.owner.appList.get(taskHall.progress).AppId);
                taskHall.owner.activity.refreshLists();
                return;
            }
            break;

        case 13:
            taskHall.owner.activity.refreshLists();
            break;

        case 2:
            // Progress updates are skipped while the button shows this exact text, which none of
            // the branches here sets.
            if (taskHall.textView.getText().toString().equals("\u6682\u505C\u4E2D"))
            {
                return;
            }
            // arg1 is read as tenths of a percent. For example, arg1 = 457 gives 457 / 10 = 45 and
            // 457 % 10 = 7, so the info text ends in "45.7%".
            StringBuilder stringbuilder = (new StringBuilder("\u4E0B\u8F7D\u4E2D  ")).append(message.arg1 / 10).append(".").append(message.arg1 % 10);
            taskHall.infoView.setText((new StringBuilder()).append(stringbuilder.append("%").toString()).toString());
            taskHall.textView.setText("\u6682\u505C");
            taskHall.progressBar.setProgress(message.arg1);
            taskHall.iconView.setImageResource(R.drawable.action_s_pause);
            taskHall.layoutB.setTag(Integer.valueOf(message.what));
            break;

        case 1:
            // Code 1 only clears the info text and records the code. Button text, icon and
            // progress stay as they were.
            taskHall.infoView.setText("");
            taskHall.layoutB.setTag(Integer.valueOf(message.what));
            break;

        case 100:
            taskHall.infoView.setText("\u5DF2\u6682\u505C");
            taskHall.textView.setText("\u5F00\u59CB");
            // Undoes the alpha and clickability changes from code 4 and shows the start state.
            taskHall.owner.setViewAlpha(taskHall.layoutB, 1.0F);
            taskHall.layoutB.setClickable(true);
            taskHall.iconView.setImageResource(R.drawable.action_s_start);
            break;
        }
    }
}
