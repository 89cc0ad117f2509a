/*
 * Receives loaded bitmaps for a picture task and hands each one to the item view at its list
 * position.
 */
package com.zenvinix.taojin91.view;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class PicImageLoadCallback extends ImageLoadCallbackAdapter {
    final PicLoadTask task;
    

        PicImageLoadCallback(PicLoadTask task) {
                this.task = task;
        }

        @Override
        public final void imageLoaded(Bitmap bitmap, int w, int pos) {
                // Only positions 0 and 1 are placed, and a null bitmap is dropped. The width
                // argument is not used here.
                if ((pos < 0 || pos >= 2) || bitmap == null) {
                        return;
                }
                ((ViewPicTaskItem) this.task.example.itemViews.get(pos))
                                .setPic(bitmap);
        }
}
