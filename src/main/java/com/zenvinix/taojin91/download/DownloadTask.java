/*
 * Tracks one APK download from queue to install and sends its status to up to three UI handlers.
 * The constructor derives the APK path and segment folder from the URL, reloads segment records
 * from DownloadManager's database and rebuilds totalSize and progress. download decides whether a
 * Wi-Fi confirmation is needed, startDownloadThread runs DownloadStarter on mainThread, and
 * workHandler applies progress, retry and error messages to this object. onDownloadComplete
 * validates the archive, records it and starts the install. The shared int state uses 2 for
 * downloading; the code's comments call 1 ready, 3 paused and 4 waiting.
 */
package com.zenvinix.taojin91.download;

import android.content.Context;
import com.zenvinix.taojin91.util2.Utils;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.AppMonitor;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util.DeviceUtils;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.view.DialogController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DownloadTask
{
    final public char statusCode = 8;
    String apkUrl;
    String apkFilePath;
    long totalSize = 0;
    long downloadedSize = 0;
    private Handler mainHandler;
    private Handler progressHandler;
    private Handler statusHandler;
    private Context context;
    int state = 0;
    /**
     * Per-mille progress, reaching 980 for a complete download because the last 10% is scaled to
     * 80%; see the constructor and DownloadHandler.
     */
    long progress = 0;
    String downloadDir;
    int taskId = 0;
    private boolean isCancelled = false;
    /**
     * Segment files live in this subfolder of the download root, apart from the finished APK.
     */
    private static String cacheSubDir = "cache/";
    List<DownloadInfo> threadInfos;
    Thread mainThread;
    Thread[] threads;
    int retryCount = 0;
    boolean isConfirmedDownload = false;
    private String url2;
    boolean isFinished = false;
    boolean isStarted = false;
    boolean isInstalled = false;
    boolean isStopped = false;
    /**
     * Starts at -1 so the first computed progress, even 0, is forwarded by DownloadHandler.
     */
    long lastProgress = -1;
    String fileName;
    /**
     * Static and resolved once by getDownloadDir, so every task shares one root; it is set when
     * the first task with a URL is constructed.
     */
    private static String cacheRootDir = "";

    /**
     * Created with the task, so it uses the constructing thread's looper; it is also passed to
     * DeviceUtils.installApk.
     */
    Handler workHandler = new DownloadHandler(this);


    /**
     * 静态方法：判断文件是否存在
     * @param filePath 文件路径
     * @return 文件是否存在（true：存在，false：不存在）
     */
    private static boolean fileExists(String filePath)
    {
        return new File(filePath).exists();
    }


    /**
     * 构造方法：初始化下载任务信息
     * @param taskId 任务ID
     * @param url2 应用包名（用于识别应用）
     * @param apkUrl 安装包下载地址
     * @param context 上下文环境
     */
    public DownloadTask(int taskId, String url2, String apkUrl, Context context)
    {
        setState(1);

        this.context = context;
        this.url2 = url2;
        this.apkUrl = apkUrl;
        // 构建本地安装包路径（下载目录 + 文件名）
        this.apkFilePath =
            (apkUrl != null && apkUrl.length() > 0) ? (getDownloadDir(this.context) + (fileName = sanitizeFileName(
                apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length())))) : "";
        // 构建缓存目录路径（用于存放临时分片文件）
        this.downloadDir =
            (apkUrl != null && apkUrl.length() > 0) ? (getDownloadDir(this.context) + cacheSubDir) : "";

        // The segment folder is created up front so segment files can be made there later.
        if (apkUrl != null && apkUrl.length() > 0)
        {
            File dirFile = new File(this.downloadDir);
            if (!dirFile.exists())
            {
                dirFile.mkdirs();
            }
        }
        this.taskId = taskId;
        threadInfos = new ArrayList<DownloadInfo>();
        // Records saved for the same URL by an earlier run, which let a download resume.
        threadInfos = DownloadManager.getInstance().database.queryTasks(this.apkUrl);

        // If any record's path lacks the current fileName, every record and segment file for this
        // URL is discarded; deleteDownloadFiles also empties threadInfos, so the totals below stay
        // 0.
        for (int i = 0, len = threadInfos.size(); i < len; i++)
        {
            String localFilePath = threadInfos.get(i).getLocalPath();
            if (!localFilePath.contains(fileName))
            {
                deleteDownloadFiles();
                break;
            }
        }

        // 初始化分片下载线程数组
        threads = new Thread[2];
        for (DownloadInfo ti : threadInfos)
        {
            // Example: segments ending at 500000 and 1000000 with 400000 and 300000 done give
            // totalSize 1000000 and downloadedSize 700000, so progress 700.
            totalSize = totalSize > ti.getEndPos() ? totalSize : ti.getEndPos();
            downloadedSize = ti.getCompleteSize() + downloadedSize;
            ti.toString();
        }

        // 计算下载进度千分比
        if (totalSize != 0)
        {
            progress = (int) (downloadedSize * 1000L / totalSize);
            // Same scaling as DownloadHandler: 950000 of 1000000 gives 900 + 40000 * 1000 /
            // 1000000 = 940.
            if (progress >= 900)
            {
                // 超过90%后，剩余部分按80%的比例计入进度
                long partSize = (downloadedSize - ((900 * totalSize) / 1000));
                partSize = 80 * partSize / 100;
                progress = 900 + partSize * 1000 / totalSize;
            }
        }
        DownloadManager.getInstance().setTaskPath(url2, apkFilePath);
    }


    /**
     * 获取下载根目录
     * @param context 上下文环境
     * @return 下载根目录路径
     */
    private static String getDownloadDir(Context context)
    {
        // Later calls ignore the context and return the cached root. Mounted external storage
        // gives its AppDownload folder; otherwise, or when that folder can't be created, the app
        // cache folder is used.
        if (cacheRootDir.length() <= 0)
        {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED))
            {
                File sdcardDir = Environment.getExternalStorageDirectory();
                cacheRootDir = sdcardDir + "/AppDownload/";
            }
            else
            {
                cacheRootDir = context.getCacheDir().getAbsolutePath() + "/";
            }
            File cacheDir = new File(cacheRootDir);
            if (!cacheDir.exists())
            {
                if (!cacheDir.mkdirs()){
                    cacheRootDir = context.getCacheDir().getAbsolutePath() + "/";
                }
            }

        }
        return cacheRootDir;
    }


    /**
     * Removes each of the nine listed characters and appends .apk when missing. Example: a:b?.apk
     * becomes ab.apk, and setup becomes setup.apk.
     */
    private static String sanitizeFileName(String fileName)
    {
        String filePtah = fileName;
        String[] invalidChars = new String[]
        {
            "\\", "/", ":", "\"", "<", ">", "?", "|", "*",
        };
        if (!TextUtils.isEmpty(filePtah))
        {
            for (int i = 0; i < 9; i++)
            {
                if (filePtah.contains(invalidChars[i]))
                {
                    filePtah = filePtah.replace(invalidChars[i], "");
                }
            }
        }
        if (!filePtah.endsWith(".apk"))
        {
            filePtah = filePtah + ".apk";
        }
        return filePtah;
    }


    /**
     * true puts the task into waiting state 4 and announces status 7; false falls back to paused
     * or ready, depending on whether any progress exists.
     */
    public final synchronized void updateDownloadState(boolean isConnected)
    {
        if (isConnected)
        {
            state = 4; // IDLE（等待状态）
            sendStatusMessage(7, 0);
        } else {
            // 有进度：恢复为暂停
            if (progress > 0)
            {
                state = 3; // PAUSED（暂停）
                sendStatusMessage(6, 0);
            }
            else
            {
                state = 1; // READY（就绪）
                sendStatusMessage(1, 0);
            }
        }
    }

    /**
     * 发送状态消息到各个Handler
     * @param what 消息类型（状态码）
     * @param arg1 参数1（进度等）
     */
    final void sendStatusMessage(int what, long arg1)
    {
        // Each handler gets its own Message, since one Message can be queued only once; arg1 is
        // truncated to int, arg2 stays 0, and null handlers are skipped.
        if (mainHandler != null)
        {
            Message msg1 = Message.obtain();
            msg1.what = what;
            msg1.arg1 = (int) arg1;
            mainHandler.sendMessage(msg1);
        }
        if (progressHandler != null)
        {
            Message msg2 = Message.obtain();
            msg2.what = what;
            msg2.arg1 = (int) arg1;
            progressHandler.sendMessage(msg2);
        }
        if (statusHandler != null)
        {
            Message msg3 = Message.obtain();
            msg3.what = what;
            msg3.arg1 = (int) arg1;
            statusHandler.sendMessage(msg3);
        }

        // 日志输出当前状态
        switch (what)
        {
            case 1:
                DebugLog.logLong("mHandler", "下载");
                break;
            case 3:
                DebugLog.logLong("mHandler", "完成:" + arg1);
                break;
            case 4:
                DebugLog.logLong("mHandler", "安装中");
                break;
            case 5:
                DebugLog.logLong("mHandler", "运行");
                break;
            case 6:
                DebugLog.logLong("mHandler", "暂停");
                break;
            case 7:
                DebugLog.logLong("mHandler", "等待");
                break;
            default:
                break;
        }
    }

    /**
     * 更新指定下载线程的已完成大小
     * @param threadId 线程ID
     * @param completeSize 已完成大小（字节）
     */
    final void updateCompleteSize(long threadId, long completeSize)
    {
        // Only the first record with that thread id changes; an unknown id is ignored.
        for (DownloadInfo info : threadInfos)
        {
            if (info.getThreadId() == threadId)
            {
                info.setCompleteSize(completeSize);
                break;
            }
        }
    }

    /**
     * 获取本地安装包文件路径
     * @return 安装包文件路径
     */
    public final String getApkFilePath()
    {
        return apkFilePath;
    }

    public final int getTaskId()
    {
        return taskId;
    }

    /**
     * 获取安装包总大小
     * @return 安装包总大小（字节）
     */
    public final long getTotalSize()
    {
        return totalSize;
    }

    /**
     * 获取已下载大小
     * @return 已下载大小（字节）
     */
    public final long getDownloadedSize()
    {
        // Measures the segment files on disk instead of reading downloadedSize, so it reflects
        // what was written; a missing file adds 0.
        long downloaded = 0;
        for (DownloadInfo di : threadInfos)
        {
            File file = new File(di.getLocalPath());
            if (file.exists())
            {
                downloaded += file.length();
            }
        }
        return downloaded;
    }

    /**
     * 获取当前下载状态
     * @return 下载状态码
     */
    public final int getState()
    {
        return state;
    }

    /**
     * 设置状态码
     * @param s 状态码
     */
    synchronized void setState(int s)
    {
        state = s;
    }

    /**
     * 暂停下载
     */
    public final synchronized void stopDownload()
    {
        isStopped = true;
        state = 3;
        long progress2 = progress;

        // Status 6 goes out with arg2 = 1, unlike sendStatusMessage, which leaves arg2 at 0, so
        // receivers can tell this stop from other status 6 messages.
        if (mainHandler != null)
        {
            Message msg1 = Message.obtain();
            msg1.what = 6;
            msg1.arg1 = (int) progress2;
            msg1.arg2 = 1;
            mainHandler.sendMessage(msg1);
        }
        if (progressHandler != null)
        {
            Message msg2 = Message.obtain();
            msg2.what = 6;
            msg2.arg1 = (int) progress2;
            msg2.arg2 = 1;
            progressHandler.sendMessage(msg2);
        }
        if (statusHandler != null)
        {
            Message msg3 = Message.obtain();
            msg3.what = 6;
            msg3.arg1 = (int) progress2;
            msg3.arg2 = 1;
            statusHandler.sendMessage(msg3);
        }
        if (workHandler != null)
        {
            // Drops queued progress messages and any delayed DownloadRetry, so an older retry
            // can't restart a paused task.
            workHandler.removeCallbacksAndMessages(null);
        }
        try
        {
            // Wakes threads waiting on this task's monitor; allowed here because the method is
            // synchronized.
            notifyAll();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取下载目录所在分区的可用空间
     * @return 可用存储空间（字节）
     */
    public final synchronized long getAvailableStorage()
    {
        try
        {
            // Both folders are created first so StatFs gets an existing path; creation errors are
            // ignored.
            File cacheDir = new File(cacheRootDir);
            if (!cacheDir.exists())
            {
                cacheDir.mkdirs();
            }
            File downloadDirectory = new File(downloadDir);
            if (!downloadDirectory.exists())
            {
                downloadDirectory.mkdirs();
            }
        }
        catch (Exception e)
        {}

        StatFs stat = new StatFs(cacheRootDir);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both counts are long before multiplying, so more than 2 GB free does not overflow.
        return availableBlocks * blockSize;
    }

    /**
     * 向服务端上报下载/安装状态
     * @param status 状态值
     */
    void reportStatus(String status){
        // Request 206 carries nickName as sid, the task id and the status; onDownloadComplete
        // sends 1 and, for root installs, also 2.
        Map map = new HashMap();
        map.put("sid", AppConfig.nickName);
        map.put("Tid", "" + taskId);
        map.put("Status", status);
        RequestManager.getInstance().sendRequest(206, "c=GoldWashingUI&m=Appdown", map);
    }


    public final void markCancelled()
    {
        isCancelled = true;
    }

    /**
     * 创建各分片的下载文件（空文件）
     */
    static void prepareDownloadFiles(DownloadTask task)
    {
        for (DownloadInfo info : task.threadInfos)
        {
            try
            {
                // createNewFile leaves existing segment files untouched, so a resumed download
                // keeps its data; a failure for one file is printed and the loop continues.
                new File(info.getLocalPath()).createNewFile();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除下载文件
     */
    public final void deleteDownloadFiles()
    {
        // Clears database records and the in-memory list, then deletes files in the segment folder
        // whose path contains fileName; the finished APK sits in the parent folder and is kept.
        DownloadManager.getInstance().database.deleteTasks(apkUrl);
        if (threadInfos != null)
        {
            threadInfos.clear();
        }
        if (downloadDir != null)
        {
            File directory = new File(downloadDir);
            if (directory.exists())
            {
                for (File file : directory.listFiles())
                {
                    if (file.getPath().indexOf(fileName) > 0)
                    {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 设置上下文环境
     * @param context 上下文环境
     */
    public final void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * 开始下载
     */
    public final void startDownloadThread()
    {
        // An APK already on disk skips downloading: a cancelled task reports status 12, any other
        // goes straight to validation and install.
        if (fileExists(apkFilePath))
        {
            if (isCancelled)
            {
                sendStatusMessage(12, 0);
            }
            else
            {
                onDownloadComplete(false);
            }
            return;
        }

        // A call while state is already 2 does nothing, so repeated requests don't start a second
        // run.
        if (!isDownloading())
        {
            isStarted = false;
            retryCount = 0;
            setState(2);
            sendStatusMessage(2, progress);

            DebugLog.logDebug("doDownload");
            // Old messages, including delayed retries, are dropped before the new run starts.
            if (workHandler != null)
            {
                workHandler.removeCallbacksAndMessages(null);
            }

            // A starter thread that is still alive is kept instead of being started twice.
            if (mainThread != null && mainThread.isAlive()){
                DebugLog.logLong("tag", "下载主线程运行中");
            }else {
                mainThread = null;
                mainThread = new Thread(new DownloadStarter(this));
                mainThread.start();
            }

            if (!isCancelled)
            {
                if (MainActivity.handler != null)
                {
                    MainActivity.handler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * 下载完成后执行的操作（安装、更新下载信息等）
     * @param isClick 是否上报安装状态
     */
    public final void onDownloadComplete(boolean isClick)
    {
        // Prevents installing twice; DownloadHandler clears isInstalled on codes 11 and 13.
        if (this.isInstalled)
        {
            return;
        }

        String filePath = this.apkFilePath;
        boolean isRootGet = SettingStore.getInstance().getBoolean2("S_ROOT_GET", false);
        DebugLog.logLong("000000", "isRootGet:" + isRootGet);
        DebugLog.logLong("111111", "安装:" + filePath);

        boolean isValid = DeviceUtils.isArchiveValid(AppConfig.appContext, filePath);
        // A broken archive is deleted and code 13 goes to workHandler, where DownloadHandler wipes
        // the segments and downloads again.
        if (!isValid)
        {
            File file = new File(filePath);
            if (file.exists())
            {
                file.delete();
            }
            sendProgressMessage(13, 0, 0);
            return;
        }

        this.isInstalled = true;
        String downokListStr = SettingStore.getInstance().getString2("downokListStr", "");
        String str;
        // Moves taskId to the front of the comma list. Example: stored 7,3,9, and taskId 3:
        // ,7,3,9, becomes ,7,9, then 7,9, and the saved value is 3,7,9,. The leading comma keeps 3
        // from matching inside 13.
        if (TextUtils.isEmpty(downokListStr))
        {
            str = taskId + ",";
        }
        else
        {
            String currentStr = taskId + ",";
            if (downokListStr.contains(currentStr))
            {
                downokListStr = ("," + downokListStr).replace("," + currentStr, ",").substring(1);
            }
            str = taskId + "," + downokListStr;
        }
        SettingStore.getInstance().putString("downokListStr", str);

        // workHandler turns code 4 into isInstalled = true and a status 4 message to the UI.
        sendProgressMessage(4, 0, 0);

        // A cancelled task is recorded as downloaded but not installed.
        if (isCancelled)
        {
            sendStatusMessage(12, 0);
            return;
        }

        String packageName = DeviceUtils.getArchivePackageName(AppConfig.appContext, filePath);
        // The package name read from the archive is registered with AppMonitor before the install
        // starts.
        AppMonitor.getInstance().addTask(packageName, taskId + "");

        // Root install is used when S_ROOT_GET is set; workHandler is passed along to the
        // installer.
        DeviceUtils.installApk(filePath, isRootGet, workHandler);

        if (isClick)
        {
            reportStatus("1");
            if (isRootGet)
            {
                reportStatus("2");
            }
        }
    }

    /**
     * 发送消息到workHandler
     * @param what 消息类型（状态码）
     * @param progress 进度值
     * @param arg2 附加参数
     */
    final void sendProgressMessage(int what, long progress, long arg2)
    {
        // Unlike sendStatusMessage, this posts only to the task's own DownloadHandler and carries
        // arg2, which code 2 reads as a byte count.
        if (workHandler != null)
        {
            Message msg2 = Message.obtain();
            msg2.what = what;
            msg2.arg1 = (int) progress;
            msg2.arg2 = (int) arg2;
            workHandler.sendMessage(msg2);
        }
    }

    /**
     * 执行下载流程（核心方法）
     * @param isConfirmed 是否已确认下载
     */
    public final void download(boolean isConfirmed)
    {
        isStopped = false;
        // A cancelled task skips the Wi-Fi check and is marked confirmed.
        if (isCancelled)
        {
            isConfirmedDownload = true;
            startDownloadThread();
            return;
        }
        boolean wifiOnly = SettingStore.getInstance().getBoolean2("S_WIFY", true);
        // No dialog when already confirmed, on Wi-Fi, with no network, or when the Wi-Fi-only
        // setting (default on) is off. Example: mobile data, setting on, isConfirmed false shows
        // the dialog, and DownloadConfirmListener starts the download if accepted.
        if (isConfirmed || DeviceUtils.isWifiEnabled()
            || !Utils.isNetworkConnected()
            || !wifiOnly)
        {
            // On Wi-Fi with the setting on and no prior confirmation this stays false.
            this.isConfirmedDownload = isConfirmed || !wifiOnly;
            startDownloadThread();
        }
        else
        {
            // context must be a BaseActivity here, or the cast fails.
            DialogController dialogController = new DialogController((BaseActivity) context);
            dialogController.configure(1, 4,
                new DownloadConfirmListener(this, dialogController));
            dialogController.show();
        }
    }

    /**
     * 获取下载进度
     * @return 下载进度千分比（0-1000）
     */
    public final long getProgress()
    {
        return progress;
    }

    /**
     * 判断是否正在下载
     * @return 是否正在下载（true：是，false：否）
     */
    protected final boolean isDownloading()
    {
        // Only state 2 counts; waiting (4) and paused (3) tasks are not downloading.
        return state == 2;
    }

    /**
     * 检查下载任务状态并更新
     * @return 当前状态码
     */
    public final char checkStatus()
    {
        // Cases are checked in priority order: downloading, waiting, package installed, install
        // started, APK on disk, partial progress, queued in the manager, else ready. The matching
        // status is sent to the UI handlers and returned as a char.
        int status = 0;
        boolean isPackageInstalled = DeviceUtils.isPackageInstalled(url2);

        boolean fileExists = fileExists(apkFilePath);
        if (isDownloading())
        {
            if (progress >= 0)
            {
                status = 2;
                sendStatusMessage(2, progress);
            }
        }
        else if (state == 4)
        {
            status = 7;
            sendStatusMessage(7, 0);
        }
        else if (isPackageInstalled)
        {
            // Once the package is installed and state is 5, set below when the APK file was found,
            // taskId moves to the front of runListStr the same way downokListStr is handled.
            if (state == 5)
            {
                String runListStr = SettingStore.getInstance().getString2("runListStr", "");
                String str;
                if (TextUtils.isEmpty(runListStr))
                {
                    str = taskId + ",";
                }
                else
                {
                    String currentStr = taskId + ",";
                    if (runListStr.contains(currentStr))
                    {
                        runListStr = ("," + runListStr).replace("," + currentStr, ",").substring(1);
                    }
                    str = taskId + "," + runListStr;
                }
                SettingStore.getInstance().putString("runListStr", str);
            }
            status = 5;
            sendStatusMessage(5, 0);
        }
        else if (isInstalled)
        {
            status = 4;
            sendStatusMessage(4, 0);
        }
        else if (fileExists)
        {
            status = 3;
            // State 5 records that the file was found; the installed-package branch checks it on a
            // later call.
            state = 5;
            sendStatusMessage(3, 0);
        }
        else if (progress != 0)
        {
            status = 6;
            sendStatusMessage(6, progress);
        }
        else if (DownloadManager.getInstance().isWaiting(taskId))
        {
            status = 6;
            sendStatusMessage(6, progress);
        }
        else
        {
            status = 1;
            sendStatusMessage(1, 0);
        }

        return (char) status;
    }

    /**
     * 设置进度处理Handler
     * @param handler Handler对象
     */
    public final void setProgressHandler(Handler handler)
    {
        progressHandler = handler;
        // Replays current progress to all registered handlers, so a newly attached view updates at
        // once; setStatusHandler does the same.
        if (state == 2 && progress > 0)
        {
            sendStatusMessage(2, progress);
        }
    }

    /**
     * 设置状态处理Handler
     * @param handler Handler对象
     */
    public final void setStatusHandler(Handler handler)
    {
        statusHandler = handler;
        if (state == 2 && progress > 0)
        {
            sendStatusMessage(2, progress);
        }
    }

    /**
     * 设置主Handler
     * @param handler Handler对象
     */
    public final void setMainHandler(Handler handler)
    {
        if (mainHandler != null)
        {
            mainHandler = null;
        }
        mainHandler = handler;
    }
}
