/*
 * Shows one loaded background bitmap behind four panels of the red-packet record screen.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class RecordBackgroundImageCallback extends ImageLoadCallbackAdapter {
    final ActivityRedpacketRecord activity;

    RecordBackgroundImageCallback(ActivityRedpacketRecord activity) {
        this.activity = activity;
    }

    @Override
    public final void imageLoaded(Bitmap b, int position, int type) {
        // A null bitmap changes nothing. Each view gets its own BitmapDrawable because a Drawable
        // holds a single set of bounds and a single callback, so one instance cannot serve several
        // views.
        if (b != null) {
            activity.yesterdayBackground.setBackgroundDrawable(new BitmapDrawable(b));
            activity.todayBackground.setBackgroundDrawable(new BitmapDrawable(b));
            activity.todayPanelBackground.setBackgroundDrawable(new BitmapDrawable(b));
            activity.todayBannerBackground.setBackgroundDrawable(new BitmapDrawable(b));
        }
    }
}
