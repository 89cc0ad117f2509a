/*
 * Handles the buttons of a download list row, using the holder's progress as the row position in
 * the owner's app list. Layout B's tag holds a status code that picks the action. Codes 1 and 6
 * start the download and 3 pauses it. Codes 2 and 7 show a paused label, disable and dim the
 * button and stop the row's controller, then start the next waiting task (2) or remove the active
 * one (7). Layout A opens the task hall for the row's app.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagAppItem;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

/**
 * Button listener for download list task item.
 */
final class TaskItemClickListener implements OnClickListener {
    final TaskBannerHolder holder;

    TaskItemClickListener(TaskBannerHolder paramHolder) {
        holder = paramHolder;
    }

    @Override
    public void onClick(View paramView) {
        tagAppItem item = holder.owner.appList.get(holder.progress);
        switch (paramView.getId()) {
            case R.id.downloadmanager_item_layout_b:
                // The tag is parsed from its string form, so it must be set and numeric. Codes
                // other than 1, 2, 3, 6 and 7 do nothing.
                switch (Integer.valueOf(paramView.getTag().toString())) {
                    case 1:
                        DownloadManager.getInstance().startTask(item.AppId, false);
                        break;
                    case 2:
                        holder.infoView.setText("暂停中");
                        holder.textView.setText("暂停中");
                        holder.layoutB.setClickable(false);
                        DownloadListAdapter.setViewAlpha(holder.layoutB, 0.5f);
                        holder.controller.stopDownload();
                        DownloadManager.getInstance().startNextWaiting();
                        break;
                    case 3:
                        DownloadManager.getInstance().pauseTask(item.AppId);
                        // Tag -1 matches no case, so further taps on layout B do nothing until the
                        // tag is set again.
                        holder.layoutB.setTag(-1);
                        break;
                    case 6:
                        DownloadManager.getInstance().startTask(item.AppId, false);
                        break;
                    case 7:
                        holder.infoView.setText("暂停中");
                        holder.textView.setText("暂停中");
                        holder.layoutB.setClickable(false);
                        DownloadListAdapter.setViewAlpha(holder.layoutB, 0.5f);
                        holder.controller.stopDownload();
                        DownloadManager.getInstance().removeActive(item.AppId);
                        break;
                }
                break;
            case R.id.downloadmanager_item_layout_a:
                if (item != null) {
                    ActivityNavigator.startActivity(holder.owner.activity,
                            TaskHallActivity.class, new BasicNameValuePair("TaskType", "1"),
                            new BasicNameValuePair("AppId", item.AppId + ""));
                }
                break;
        }
    }
}
