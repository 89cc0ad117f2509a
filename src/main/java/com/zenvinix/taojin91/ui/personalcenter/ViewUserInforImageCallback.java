/*
 * Puts a loaded head image into ViewUserInfor's headImage. A null bitmap leaves the current image,
 * and the two int arguments are ignored.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class ViewUserInforImageCallback extends ImageLoadCallbackAdapter {

    final ViewUserInfor infor;

    ViewUserInforImageCallback(ViewUserInfor i) {
        super();
        infor = i;
    }

    @Override
    public final void imageLoaded(Bitmap bm, int idx, int a) {
        if (bm != null)
            infor.headImage.setImageBitmap(bm);
    }
}
