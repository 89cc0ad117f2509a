/*
 * Takes a finished image load for one list row holder and puts the bitmap into that holder's image
 * view.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class HolderImageLoadListener extends ImageLoadCallbackAdapter {
    final TaskViewHolder2 holder;

    HolderImageLoadListener(TaskViewHolder2 holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void imageLoaded(Bitmap bitmap, int index, int subIndex) {
        // The result is applied only when its index matches the holder's position and its
        // sub-index is 0, so a result meant for another row is dropped; a null bitmap leaves the
        // current image in place.
        if((index == this.holder.position) && (subIndex == 0)) {
            if(bitmap != null) {
                this.holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.holder.image.setImageBitmap(bitmap);
            }
        }
    }
}
