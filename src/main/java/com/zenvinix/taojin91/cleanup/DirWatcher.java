/*
 * Polls one folder for newly added files instead of using FileObserver. The constructor records
 * the folder's file count and modification time as a baseline. start launches a WatchThread that
 * calls getChangedFileName every second and, on a hit, resets the baseline and posts the file to
 * the handler. stop only clears the watching flag that the thread's loop tests.
 */
package com.zenvinix.taojin91.cleanup;

import android.os.Handler;

import com.zenvinix.taojin91.util2.DebugLog;

import java.io.File;

/**
 * 指定路径文件夹的监听
 *
 */
public final class DirWatcher {
    /** 文件夹内文件数 */
    int fileCount;
    long lastModified;
    File dir;
    boolean watching;
    private WatchThread thread;
    String path;
    Handler handler;

    public DirWatcher(String path, Handler handler) {
        dir = new File(path);
        File[] files = dir.listFiles();
        if (null != files) {
            this.fileCount = files.length;
        }
        this.lastModified = dir.lastModified();// 文件夹最后修改时间,两个变量是为了方便后续监听该文件夹内的文件变化
        DebugLog.logLong("tag", "path==" + path + ",first time==" + lastModified);
        this.handler = handler;
        this.path = path;
    }

    /** 开始监听该文件夹该文件变化 **/
    public final void start() {
        if (!watching) {
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }
            watching = true;
            thread = new WatchThread(this);
            thread.start();
        }
    }

    /** 停止监听该文件夹文件变化 **/
    public final void stop() {
        watching = false;
    }

    /**
     * 监听指定文件夹中最后修改的文件名，若有变化则返回文件名，否则为空;
     */
    public final String getChangedFileName() {
        String fileName = "";
        // A change counts only when the folder's time moved and it now holds more entries than the
        // baseline. With a baseline of 10, a folder with 11 entries yields the newest regular
        // file's name, while a deletion yields an empty string and the baseline is left as it was.
        if (lastModified != dir.lastModified()) {
            long alterDate = dir.lastModified();
            DebugLog.logLong("tag", "path==" + path + ",alter after time==" + alterDate);
            File[] files = dir.listFiles();
            int fileNum;
            if (files != null && (fileNum = files.length) > fileCount) {
                File file = null;
                long lastModified = 0;
                for (int i = 0; i < fileNum; i++) {
                    File tmpFile = files[i];
                    DebugLog.logLong("tag", "tmp file" + i + ",time==" + tmpFile.lastModified());
                    // Subfolders are skipped, and on equal times the file met first in listing
                    // order is kept.
                    if (tmpFile.isFile() && tmpFile.lastModified() > lastModified) {
                        file = tmpFile;
                        lastModified = tmpFile.lastModified();
                    }
                }
                if (file != null) {
                    fileName = file.getName();
                }
            }
        }
        return fileName;
    }
}
