/*
 * Handles scan results and new-file reports on the thread whose looper this handler uses. A what=0
 * message ends a scan: it clears the scanning flag, stores the local and screenshot folder lists
 * in settings as "@%"-joined strings, sets scanDone for some result codes and passes the code to
 * the activity. A what=1 message carries "folder@%name", and image files are checked by a
 * CheckFileTask posted 500 ms later.
 */
package com.zenvinix.taojin91.cleanup;

import android.os.Handler;
import android.os.Message;

import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zalneren.file.TaojinLogger;

final class ScreenshotHandler extends Handler {
    final ScreenshotManager manager;

    ScreenshotHandler(ScreenshotManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // Cleared first, so a new startScan is accepted once this result is handled.
                manager.scanning = false;
                int len = manager.localDirs.size();
                String str = "";
                for (int i = 0; i < len; i++) {
                    // Each entry gets a trailing separator, e.g. [a, b] becomes "a@%b@%", which
                    // split in startScan reads back as [a, b].
                    str = str + manager.localDirs.get(i) + "@%";
                }
                if (!str.equals("")) {
                    DebugLog.logLong("tag", "LocalDirs==" + str);
                    //将本地存在的目录存进去
                    SettingStore.getInstance().putString("localDirs", str);
                }

                len = manager.shotDirs.size();
                str = "";
                for (int i = 0; i < len; i++) {
                    str = str + manager.shotDirs.get(i) + "@%";
                }
                if (!str.equals("")) {
                    DebugLog.logLong("tag", "ShotsDirsPath==" + str);
                    TaojinLogger.getInstance().write("scan result:" + str, true);
                    //保存上一次扫描的结果
                    SettingStore.getInstance().putString("shotsDirsPath", str);
                } else {
                    TaojinLogger.getInstance().write("scan result:" + "not find dirs", true);
                }

                // Code 5 with no folders is passed on as code 1 and leaves scanDone false, so the
                // next startScan scans again.
                if (msg.arg1 == 5) {
                    if (manager.shotDirs.size() == 0) {
                        manager.activity.onScanFinished(1);
                    } else {
                        manager.scanDone = true;
                        manager.activity.onScanFinished(5);
                    }
                    return;
                }

                // Codes 2, 3 and 4 mark the folder list as final; codes 0 and 1 leave scanDone as
                // it was.
                if (msg.arg1 == 2 || msg.arg1 == 3 || msg.arg1 == 4) {
                    manager.scanDone = true;
                }
                manager.activity.onScanFinished(msg.arg1);
                break;
            }

            case 1:
                String fullPath = msg.obj.toString();
                TaojinLogger.getInstance().write("screenshot result checkFile-->" + fullPath, true);
                String fileName = fullPath.split("@%")[1];
                // Text after the last dot, lowercased: "Shot.PNG" gives "png", and a name without
                // a dot is taken whole.
                String fileFormat = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
                if (manager.imageExtensions.contains(fileFormat)) {
                    // 延迟检查是否为截屏图片
                    manager.handler.postDelayed(new CheckFileTask(manager, fullPath), 500);
                }
                break;

        }
    }
}
