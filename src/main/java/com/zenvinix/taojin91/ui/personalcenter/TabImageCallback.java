/*
 * Puts a loaded avatar bitmap into the personal center's avatar view. A null bitmap leaves the
 * current image, and the status and index values are ignored.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class TabImageCallback extends ImageLoadCallbackAdapter {

    final TabNewPersonalCenter center;

    TabImageCallback(TabNewPersonalCenter c) {
        super();
        center = c;
    }

    @Override public final void imageLoaded(Bitmap bitmap, int status, int index) {
        if (bitmap != null)
            center.avatarView.setImageBitmap(bitmap);
    }
}
