/*
 * Turns download state messages into the task detail's action button. Each code sets the label and
 * is stored as the button's tag, which AppTaskClickListener reads on the next tap. Codes 3, 4 and
 * 5 also mark progress complete and drop the task from the waiting queue.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.os.Handler;
import android.os.Message;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.util2.Utils;

final class DownloadHandler extends Handler {
	final TaskInfoHolder owner;

	DownloadHandler(TaskInfoHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;

		case 1:
			owner.actionText.setText("立即下载");
			owner.actionLayout.setTag(msg.what);
			break;

		case 7:
			owner.actionText.setText("等待下载");
			owner.actionLayout.setTag(msg.what);
			break;

		case 2:
			// While the stop label set by AppTaskClickListener is shown, progress updates are
			// dropped, so that label stays until message 100.
			if (!owner.actionText.getText().toString().equals("暂停中")) {
				if (owner.lastProgress != msg.arg1) {
					// arg1 is in tenths of a percent, so 537 shows 53.7%, and complete states set
					// 1000; a repeat of the last value skips the redraw.
					owner.actionText.setText("下载中  " + msg.arg1 / 10 + "." + msg.arg1 % 10 + "%");
					owner.lastProgress = msg.arg1;
					owner.progressBar.setProgress(msg.arg1);
				}
				owner.actionLayout.setTag(msg.what);
			}
			break;

		case 4:
			owner.progressBar.setProgress(1000);
			owner.actionText.setText("安装中");
			owner.actionLayout.setTag(msg.what);
			DownloadManager.getInstance().removeWaiting(owner.taskInfo.AppId);
			break;

		case 5:
			owner.progressBar.setProgress(1000);
			if (owner.taskView.hasUnsignedItem) {
				owner.actionText.setText("立即签到 / 打开任务赚金豆");
			} else {
				owner.actionText.setText("打开任务赚金豆");
			}
			owner.actionLayout.setTag(msg.what);
			DownloadManager.getInstance().removeWaiting(owner.taskInfo.AppId);
			break;

		case 3:
			owner.progressBar.setProgress(1000);
			owner.actionText.setText("安装");
			owner.actionLayout.setTag(msg.what);
			DownloadManager.getInstance().removeWaiting(owner.taskInfo.AppId);
			break;

		case 6:
			// With arg2 equal to 1 the paused label waits: DelayedResetTask posts message 100
			// about a second later.
			if (msg.arg2 == 1) {
				Utils.runOnce(new DelayedResetTask(this), 1000L);
			} else {
				owner.actionText.setText("已暂停，点击继续下载");
			}
			owner.progressBar.setProgress(msg.arg1);
			owner.actionLayout.setTag(msg.what);
			break;
			

		case 100:
			owner.actionText.setText("已暂停，点击继续下载");
			owner.actionLayout.setBackgroundResource(R.drawable.button_green);
			owner.actionLayout.setClickable(true);
			break;
		}
	}

}
