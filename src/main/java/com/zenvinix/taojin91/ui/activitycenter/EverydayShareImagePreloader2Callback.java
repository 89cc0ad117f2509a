/*
 * Handles images requested by EverydayShareImagePreloader2 and shows them as the content of the
 * owner view's imageView.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class EverydayShareImagePreloader2Callback extends ImageLoadCallbackAdapter {
    final EverydayShareImagePreloader2 owner;

    EverydayShareImagePreloader2Callback(EverydayShareImagePreloader2 owner) {
        this.owner = owner;
    }

    @Override
    public final void imageLoaded(Bitmap b, int position, int type) {
        // Only type 0 with a non-null bitmap changes anything. setImageBitmap makes the image the
        // view's content rather than its background.
        if (type == 0) {
            if (b != null)
                this.owner.view.imageView.setImageBitmap(b);
        }
    }
}
