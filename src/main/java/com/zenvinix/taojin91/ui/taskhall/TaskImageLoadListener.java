/*
 * Sets a loaded banner bitmap on the holder's icon with FIT_XY scaling. This happens only when the
 * result's index still equals the holder's progress, oId is 0 and the bitmap is not null, so a
 * late result for another item is dropped.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

/**
 * Banner thumb image loaded callback.
 */
final class TaskImageLoadListener extends ImageLoadCallbackAdapter {
    final TaskBannerHolder holder;

    TaskImageLoadListener(TaskBannerHolder paramHolder) {
        holder = paramHolder;
    }

    @Override
    public void imageLoaded(Bitmap bm, int index, int oId) {
        if (index == holder.progress) {
            if (0 == oId && bm != null) {
                holder.bannerIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.bannerIcon.setImageBitmap(bm);
            }
        }
    }
}
