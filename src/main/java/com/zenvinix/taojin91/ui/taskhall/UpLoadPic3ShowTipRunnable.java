/*
 * Runnable that shows a fixed instruction toast and then starts the screenshot task for the
 * activity's app package through ScreenshotManager.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.cleanup.ScreenshotManager;
import com.zenvinix.taojin91.storage.ToastHelper;

final class UpLoadPic3ShowTipRunnable
    implements Runnable
{
    final UpLoadPicActivity3 activity;

    UpLoadPic3ShowTipRunnable(UpLoadPicActivity3 uploadpicactivity3)
    {
        activity = uploadpicactivity3;
    }

    @Override
    public final void run()
    {
        ToastHelper.getInstance().showTextWithDuration("\u8BF7\u6309\u4EFB\u52A1\u8981\u6C42\u622A\u56FE", 1);
        // The toast is queued before the task starts, with duration flag 1, and the activity is
        // passed along with its package.
        ScreenshotManager.getInstance().startPicTask(activity.appPackage, activity);
    }
}
