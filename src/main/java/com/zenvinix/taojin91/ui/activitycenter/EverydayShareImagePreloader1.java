/*
 * Requests each web image URL in urls through the shared ImageLoader and sends every result to one
 * EverydayShareImagePreloader1Callback, which draws it onto the view's imageView.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.text.TextUtils;

import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;

import java.util.List;

final class EverydayShareImagePreloader1 extends ImageUtils {
    ImageLoadCallback callback = new EverydayShareImagePreloader1Callback(this);
    public List<String> urls;
    final EverydayShareView1 view;

    EverydayShareImagePreloader1(EverydayShareView1 view)
    {
        this.view = view;
    }

    @Override
    public final void release() {
        // A null list requests nothing. An entry is requested only when it is non-empty and
        // contains "http" somewhere, so blank or relative entries are skipped without a callback.
        if (this.urls == null) return;

        for (int i = 0; i < this.urls.size(); i++) {
            String url = this.urls.get(i);
            if (!TextUtils.isEmpty(url)) {
                if (url.indexOf("http") != -1)
                    ImageLoader.getInstance().loadImage(0, url, 0, i, callback);
            }
        }
    }
}
