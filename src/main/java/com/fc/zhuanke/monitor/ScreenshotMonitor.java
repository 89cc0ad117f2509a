package com.fc.zhuanke.monitor;

import android.content.Context;
import android.os.Environment;
import android.os.FileObserver;
import android.text.TextUtils;

import com.fc.zhuanke.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 截图任务进行时监视截图目录(AppConfig.screenshotsDir, 未设时为 Pictures/Screenshots), 记下新截图
 */
public class ScreenshotMonitor {
    private static ScreenshotMonitor instance;
    private final List<String> shots = new ArrayList<String>();
    private FileObserver observer;
    private String taskId;

    public static synchronized ScreenshotMonitor getInstance() {
        if (instance == null) {
            instance = new ScreenshotMonitor();
        }
        return instance;
    }

    public synchronized void start(String taskId, String appName, String credentialId, Context context) {
        stop();
        if (!taskId.equals(this.taskId)) {
            shots.clear();
        }
        this.taskId = taskId;
        final File dir = TextUtils.isEmpty(AppConfig.screenshotsDir)
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots")
                : new File(Environment.getExternalStorageDirectory(), AppConfig.screenshotsDir);
        dir.mkdirs();
        // A screenshot may be written in place or written under a hidden name and renamed.
        observer = new FileObserver(dir.getPath(), FileObserver.CREATE | FileObserver.CLOSE_WRITE
                | FileObserver.MOVED_TO) {
            @Override
            public void onEvent(int event, String path) {
                if (path != null && !path.startsWith(".")) {
                    String shot = new File(dir, path).getPath();
                    synchronized (ScreenshotMonitor.this) {
                        if (!shots.contains(shot)) {
                            shots.add(shot);
                        }
                    }
                }
            }
        };
        observer.startWatching();
    }

    public synchronized void stop() {
        if (observer != null) {
            observer.stopWatching();
            observer = null;
        }
    }

    /** 本任务的截图, 先截的在前 */
    public synchronized List<String> getShots(String taskId) {
        return taskId.equals(this.taskId) ? new ArrayList<String>(shots) : new ArrayList<String>();
    }
}
