package com.zenvinix.taojin91.ui.taskhall;

import android.graphics.Bitmap;

/** Pic slot for Upload Pic Activity3 . */
final class Activity3PicSlot {
    /**
     * State of one screenshot: pending flag, decoded bitmap, source path and orientation.
     */
    public boolean pending;
    public Bitmap bitmap;
    public String path;
    public int orientation;

    Activity3PicSlot(UpLoadPicActivity3 activity) {
    }
}
