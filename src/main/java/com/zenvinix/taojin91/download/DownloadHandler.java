/*
 * Applies messages sent to a DownloadTask's workHandler to that task, on the looper of the thread
 * that created the task. Byte counts become per-mille progress, network errors are retried after a
 * delay or handed to DownloadManager, and corrupt or overlong downloads are wiped and restarted on
 * a new DownloadStarter thread. UI updates go out only through task.sendStatusMessage.
 */
package com.zenvinix.taojin91.download;

import android.os.Handler;
import android.os.Message;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.Utils;

final class DownloadHandler extends Handler
{

    final DownloadTask task;
    DownloadHandler(DownloadTask task)
    {
        super();
        this.task = task;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 2:
                task.downloadedSize += msg.arg2;
                // Per-mille: 500000 of 1000000 bytes gives 500. totalSize must be above 0, or the
                // long division throws.
                task.progress = (int) (task.downloadedSize * 1000L / task.totalSize);
                // Above 90% the remaining bytes count at 80%, so a complete file shows 980, not
                // 1000: 1000000 of 1000000 gives uu = 100000, then 80000, then 900 + 80 = 980.
                if (task.progress >= 900L)
                {
                    long uu = (task.downloadedSize - task.totalSize * 900L / 1000L);
                    uu = 80L * uu / 100L;
                    task.progress = 900L + uu * 1000L / task.totalSize;
                }
                // While the task is in state 3 the byte count still grows, but nothing is sent to
                // the UI.
                if (3 != task.state)
                {
                    // Past 980 more bytes arrived than totalSize allows, so partial files and
                    // records are deleted and a new DownloadStarter thread starts from zero.
                    if (task.progress > 980L)
                    {
                        DebugLog.logLong("_percent", "下载进度错误：_percent==" + task.progress);
                        task.deleteDownloadFiles();
                        ToastHelper.getInstance().showTextWithDuration("下载错误，正在重新下载", 0);
                        task.progress = 0L;
                        task.sendStatusMessage(2, 0L);
                        task.mainThread = null;
                        task.mainThread = new Thread(new DownloadStarter(task));
                        task.mainThread.start();
                        return;
                    }
                    // Only changed values are forwarded, so many small chunks don't flood the UI
                    // handlers.
                    if (task.progress != task.lastProgress)
                    {
                        task.lastProgress = task.progress;
                        task.sendStatusMessage(2, task.progress);
                    }
                }
                break;
            case 3:
                // Pins progress at the completed value while FileMerger runs on the manager's
                // executor.
                task.progress = 980L;
                DownloadManager.getInstance().executor.execute(new FileMerger(task));
                break;
            case 4:
                task.isInstalled = true;
                task.sendStatusMessage(4, 0L);
                break;
            case 9:
                task.retryCount++;
                if (3 != task.state)
                {
                    // After more than 10 retries the counter resets; with a working network this
                    // task is stopped and the next waiting task started, without one
                    // DownloadManager.resumeAll is called instead.
                    if (task.retryCount > 10)
                    {
                        task.retryCount = 0;
                        boolean isNetWorkOk = Utils.isNetworkConnected();
                        if (isNetWorkOk)
                        {
                            task.stopDownload();
                            DownloadManager.getInstance().startNextWaiting();
                        }
                        else
                        {
                            DownloadManager.getInstance().resumeAll();
                        }
                    }
                    else
                    {
                        DebugLog.logDebug("网络错误：延时   6 s 重新启动下载线程+thread" + msg.arg1);

                        // Schedules DownloadRetry with msg.arg1 after 6 seconds; stopDownload's
                        // removeCallbacksAndMessages cancels it if the task is paused first.
                        task.workHandler.postDelayed(new DownloadRetry(task,  msg.arg1), 6000L);
                    }
                }
                break;
            case 10:
                // A failed task with progress stays paused so it can resume later; otherwise it
                // returns to state 1. Either way the next queued task gets its turn.
                if (task.progress > 0L)
                {
                    task.state = 3;
                    task.sendStatusMessage(6, 0L);
                }
                else
                {
                    task.state = 1;
                    task.sendStatusMessage(1, 0L);
                }
                DownloadManager.getInstance().startNextWaiting();
                ToastHelper.getInstance().showResourceText(R.string.download_failed);
                break;
            case 11:
                task.isInstalled = false;
                break;
            case 13:
                // Sent by DownloadTask.onDownloadComplete when the archive check fails: the task
                // goes to state 2 at zero progress, status 13 and then 2 are announced, and a new
                // DownloadStarter thread is launched.
                task.setState(2);
                task.progress = 0L;
                task.isInstalled = false;
                ToastHelper.getInstance().showTextWithDuration("安装包已损坏，正在重新下载", 0);
                task.deleteDownloadFiles();
                task.sendStatusMessage(13, 0L);
                task.sendStatusMessage(2, 0L);
                task.mainThread = null;
                task.mainThread = new Thread(new DownloadStarter(task));
                task.mainThread.start();
        }
    }
}
