/*
 * Receives the share image and hands it, with the channel index fixed at construction, to
 * shareWithPlatform. A load failure shows a share-failed toast instead.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;
import com.zenvinix.taojin91.storage.ToastHelper;

final class ShareImageCallback extends ImageLoadCallbackAdapter {
    private final int index;
    final EverdayShareActivity activity;

    ShareImageCallback(EverdayShareActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void OnFailed(int code, int position, int type) {
        ToastHelper.getInstance().showTextWithDuration("分享失败，请稍后重试", 0);
    }

    @Override
    public final void imageLoaded(Bitmap b, int position, int type) {
        //分享
        activity.shareWithPlatform(this.index, b);
    }
}
