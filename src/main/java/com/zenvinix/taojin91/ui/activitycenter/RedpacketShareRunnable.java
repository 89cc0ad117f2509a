/*
 * Shares a screenshot of the red-packet screen with a caption that holds the pickup date. On
 * success it schedules RedpacketShareRetryRunnable one second later; on failure it shows a toast
 * and restores the layout right away.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.TimeUtil;

final class RedpacketShareRunnable implements Runnable {
    final ActivityRedpacket activity;

    RedpacketShareRunnable(ActivityRedpacket activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String timeString;
        // A zero startTime falls back to the current time, divided by 1000 to give the same
        // seconds that are passed to formatTime with startTime.
        if (AppConfig.startTime != 0L)
            timeString = TimeUtil.formatTime(AppConfig.startTime, "MM月dd日");
        else
            timeString = TimeUtil.formatTime(System.currentTimeMillis() / 1000L, "MM月dd日");
        ScreenshotSharer sharer = new ScreenshotSharer(activity, "该红包由“91淘金”提供，领取时间" + timeString);
        if (sharer.shareScreenshot()) {
            activity.titleBar.postDelayed(new RedpacketShareRetryRunnable(this), 1000L);
        } else {
            ToastHelper.getInstance().showTextWithDuration("分享失败，请稍后重试", 0);
            activity.restoreShareLayout();
        }
    }
}
