/*
 * Reports each file created in one folder by sending the given handler a what=1 message whose text
 * is "folder@%name", the form ScreenshotHandler splits on the separator.
 */
package com.zenvinix.taojin91.cleanup;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;

import com.zenvinix.taojin91.util2.DebugLog;

/**
 * 单个文件夹内的文件监听
 */
public final class DirFileObserver extends FileObserver {
    private String path;
    private Handler handler;

    public DirFileObserver(String path, Handler handler) {
        // 设置监听
        super(path, FileObserver.CREATE);
        this.path = path;
        this.handler = handler;
    }

    @Override
    public final void onEvent(int event, String fileName) {
        DebugLog.logLong("tag", "onEvent");
        // Masking with ALL_EVENTS drops extra flag bits, so a CREATE event still matches the case
        // below.
        final int action = event & FileObserver.ALL_EVENTS;
        switch (action) {
            case FileObserver.CREATE:
                if (handler != null) {

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = path + "@%" + fileName;

                    handler.sendMessage(msg);
                }
                break;
        }
    }
}
