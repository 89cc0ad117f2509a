/*
 * Receives the app share image and passes it, with the channel and title fixed at construction, to
 * shareAppImage. A load failure shows a share-failed toast instead.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;
import com.zenvinix.taojin91.storage.ToastHelper;

final class ShareNamedImageCallback extends ImageLoadCallbackAdapter {
    private final int channel;
    private final String title;
    final EverdayShareActivity activity;
    ShareNamedImageCallback(EverdayShareActivity activity, int channel, String title)
    {
        this.activity = activity;
        this.channel = channel;
        this.title = title;
    }

    @Override
    public final void OnFailed(int code, int position, int type) {
        ToastHelper.getInstance().showTextWithDuration("分享失败，请稍后重试", 0);
    }

    @Override
    public final void imageLoaded(Bitmap b, int position, int type) {
        activity.shareAppImage(channel, title, b);
    }
}
