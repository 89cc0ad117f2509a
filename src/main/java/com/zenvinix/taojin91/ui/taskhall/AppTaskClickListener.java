/*
 * Handles taps on a task detail's action button by switching on the Integer state code that
 * DownloadHandler stores as the button's tag. Codes 1 and 6 start the download, 2 and 7 stop it, 3
 * pauses it, and 5 opens the installed app. A stop greys the button and disables clicks until
 * DownloadHandler receives message 100.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.storage.AppMonitor;
import com.zenvinix.taojin91.util.DeviceUtils;

final class AppTaskClickListener implements View.OnClickListener {
	final TaskInfoHolder holder;

	AppTaskClickListener(TaskInfoHolder viewHolder) {
		this.holder = viewHolder;
	}

	@Override
	public final void onClick(View v) {
		// The holder shares this listener, so taps on any view other than its action button are
		// ignored.
		if (v != holder.actionLayout) {
			return;
		}
		// The tag must be an Integer set before the first tap; codes with no case, such as 4 or
		// the -1 written below, do nothing.
		switch ( ((Integer) v.getTag()).intValue() ) {
		case 1:
			DownloadManager.getInstance().startTask(holder.taskInfo.AppId, false);
			TaskInfoView.onDownloadStarted(holder.taskView);
			break;

		case 2:
			holder.actionText.setText("暂停中");
			holder.actionLayout.setBackgroundColor(holder.taskView.activity.getResources().getColor(R.color.taskhall_item_button_normal));
			holder.actionLayout.setClickable(false);
			holder.downloadController.stopDownload();
			DownloadManager.getInstance().startNextWaiting();
			break;

		case 3:
			DownloadManager.getInstance().pauseTask(holder.taskInfo.AppId);
			holder.actionLayout.setTag(-1);
			break;

		case 5:
			if (DeviceUtils.isPackageInstalled(holder.taskInfo.AppBao)) {
				AppMonitor.getInstance().addTask(holder.taskInfo.AppBao, new StringBuilder(String.valueOf(holder.taskInfo.AppId)).toString());
				DeviceUtils.launchApp(holder.taskInfo.AppBao);
				holder.taskView.pendingMessage = holder.taskInfo.AppBao;
				// Opening an installed task resets the shared open counter; the return asks for its reward.
				AppConfig.openTaskCounter = 0;
				AppConfig.retryLimit = 1;
			} else {
				// When the package is not installed, the download task rechecks its status
				// instead.
				holder.downloadController.checkStatus();
			}
			break;

		case 6:
			DownloadManager.getInstance().startTask(holder.taskInfo.AppId, false);
			break;

		case 7:
			holder.actionText.setText("暂停中");
			holder.actionLayout.setBackgroundColor(holder.taskView.activity.getResources().getColor(R.color.taskhall_item_button_normal));
			holder.actionLayout.setClickable(false);
			holder.downloadController.stopDownload();
			DownloadManager.getInstance().removeActive(holder.taskInfo.AppId);
			break;
		}
		return;
	}
}
