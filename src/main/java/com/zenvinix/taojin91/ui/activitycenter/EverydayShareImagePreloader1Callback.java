/*
 * Handles images requested by EverydayShareImagePreloader1 and sets them as the background of the
 * owner view's imageView.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class EverydayShareImagePreloader1Callback extends ImageLoadCallbackAdapter {
    final EverydayShareImagePreloader1 owner;
    EverydayShareImagePreloader1Callback(EverydayShareImagePreloader1 owner)
    {
        this.owner = owner;
    }

    @Override
    public final void imageLoaded(Bitmap b, int position, int type) {
        // Only results of type 0 are used. A null bitmap leaves the current background in place,
        // and the bitmap is wrapped in a BitmapDrawable, so it stretches to the view's bounds.
        if (type == 0) {
            //背景
            if (b == null)
                return;
            this.owner.view.imageView.setBackgroundDrawable(new BitmapDrawable(b));
        }
    }
}
