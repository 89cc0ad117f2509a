/*
 * Runs the polling loop for one DirWatcher: once a second it asks for a new file name and, when
 * one comes back, updates the watcher's baseline and sends a what=1 "folder@%name" message to its
 * handler.
 */
package com.zenvinix.taojin91.cleanup;

import android.os.Message;
import android.text.TextUtils;

import com.zenvinix.taojin91.util2.DebugLog;

import java.io.File;

final class WatchThread extends Thread {
    final DirWatcher watcher;

    WatchThread(DirWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public final void run() {
        super.run();
        while (watcher.watching) {
            try {
                Thread.sleep(1000);
                String fileName = watcher.getChangedFileName();
                if (!TextUtils.isEmpty(fileName)) {
                    // Resetting the time and the count stops the same file from being reported
                    // again on the next pass.
                    watcher.lastModified = watcher.dir.lastModified();
                    File[] files = watcher.dir.listFiles();
                    if (files != null) {
                        watcher.fileCount = files.length;
                    }
                    DebugLog.logLong("tag", "path==" + watcher.path + ",alter after time==" + watcher.lastModified + ",fileName==" + fileName);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = watcher.path + "@%" + fileName;

                    watcher.handler.sendMessage(msg);
                }
            } catch (InterruptedException e) {
                // An interrupt ends the loop by clearing the watcher's shared flag, which the loop
                // condition reads.
                watcher.watching = false;
            }
        }
    }
}
