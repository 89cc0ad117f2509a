package com.fc.zhuanke.download;

import com.fclib.util.FileUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 各任务的安装包下载, 按任务 ID
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();
    private final Map<String, String> appNames = new HashMap<String, String>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void saveAppInfo(String taskId, String appName, String packageName) {
        appNames.put(taskId, appName);
    }

    /** 该任务的下载, 没有时新建 */
    public synchronized DownloadTask obtainTask(String taskId, String packageName, String url, int type) {
        DownloadTask task = tasks.get(taskId);
        if (task == null) {
            task = new DownloadTask(FileUtils.getAppContext(), taskId, packageName, url, type);
            tasks.put(taskId, task);
        }
        return task;
    }

    /** restart 时丢弃已下载的部分 */
    public synchronized void startDownload(String taskId, boolean restart) {
        DownloadTask task = tasks.get(taskId);
        if (task != null) {
            if (restart) {
                task.setActive(false);
                task.partFile().delete();
            }
            task.start();
        }
    }

    public synchronized void install(String taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task != null && task.isDownloaded()) {
            task.install();
        }
    }

    /** 页面已显示下载完成、安装中或已安装 */
    public synchronized void releaseTask(String taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task != null) {
            task.finished = true;
        }
    }

    /** 任务应用已从任务页面打开 */
    public synchronized void markOpened(String taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task != null) {
            task.opened = true;
        }
    }

    /** 应用市场任务: 需下载的应用已安装 */
    public synchronized void onCredentialInstalled(String taskId) {
        DownloadTask task = tasks.get(taskId);
        if (task != null) {
            task.credentialInstalled = true;
        }
    }

    /** 任务结束: 停止并删去它的下载 */
    public synchronized void removeTask(String taskId) {
        DownloadTask task = tasks.remove(taskId);
        if (task != null) {
            task.setActive(false);
            task.setHandler(null);
        }
        appNames.remove(taskId);
    }
}
