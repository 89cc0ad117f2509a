/*
 * Hands a bitmap to an image-load callback when run; it is posted to a handler, so the callback
 * runs on that handler's thread.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallback;

public final class ImageLoadRunnable implements Runnable {
    private Bitmap bitmap;
    final TaskHallAdapter2 adapter;
    private int index;
    private ImageLoadCallback listener;
    private int subIndex;

    public ImageLoadRunnable(TaskHallAdapter2 adapter, ImageLoadCallback listener, Bitmap bitmap) {
        super();
        this.adapter = adapter;
        // Index and sub-index are set only here, to 0, so the callback always receives (bitmap, 0,
        // 0).
        this.index = 0;
        this.subIndex = 0;
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // A null bitmap means nothing is delivered, and the callback is never told that the load
        // failed.
        if(this.bitmap != null) {
            this.listener.imageLoaded(this.bitmap, this.index, this.subIndex);
        }
    }
}
