/*
 * Receives the platform user-info result for one share channel and builds the app poster with the
 * returned nickname. On error, the poster uses a default nickname instead. The activity's authFlag
 * is set on success, which stops a later error from building a second poster.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.zenvinix.taojin91.util2.DebugLog;

import java.util.HashMap;

final class ShareActionListener implements PlatformActionListener {
    private final Bitmap image;
    private final int channel;

    final EverdayShareActivity activity;
    ShareActionListener(EverdayShareActivity activity, int channel, Bitmap image)
    {
        this.activity = activity;
        this.channel = channel;
        this.image = image;
    }

    @Override
    public final void onCancel(Platform platform, int action) {
    }

    @Override
    public final void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        activity.authFlag = true;
        DebugLog.logLong("tag", "res====" + res.toString());
        String title = "";
        // Channel 1 reads the "name" key and channel 2 reads "nick". Any other channel gets an
        // empty title.
        if (channel == 1) {
            title = res.get("name").toString();
        } else if (channel == 2) {
            title = res.get("nick").toString();
        }

        activity.composeAppPoster(channel, title, image);
    }

    @Override
    public final void onError(Platform platform, int action, Throwable throwable) {
        DebugLog.logLong("tag", " onError");
        // 获取用户信息失败时使用默认昵称
        if (!activity.authFlag) {
            activity.composeAppPoster(this.channel, "91淘金用户", this.image);
        }
    }
}
