/*
 * Logs the name and package of the app the screenshot task opens, and shows a toast telling the
 * user to take screenshots as the task requires. It then passes the app package and the activity
 * to ScreenshotManager to start the screenshot task.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.cleanup.ScreenshotManager;
import com.zenvinix.taojin91.view.ToastManager;
import com.zalneren.file.TaojinLogger;

/** Starts the screenshot task for the app. */
final class StartScreenshotTask implements Runnable {
    final UpLoadPicActivity4 activity;

    StartScreenshotTask(UpLoadPicActivity4 paramActivity) {
        activity = paramActivity;
    }

    @Override
    public void run() {
        TaojinLogger.getInstance().write(
                "open " + activity.appName + "(" + activity.appPackage + ")"
                        + " start screenshot", true);
        ToastManager.getInstance().showText("请按任务要求截图");
        ScreenshotManager.getInstance().startPicTask(activity.appPackage, activity);
    }
}
