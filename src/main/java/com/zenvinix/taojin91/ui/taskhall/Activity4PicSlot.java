package com.zenvinix.taojin91.ui.taskhall;

import android.graphics.Bitmap;

/** Pic slot for Upload Pic Activity4 . */
final class Activity4PicSlot {
    /**
     * pending stays set until the screenshot is decoded and saved, or until either step fails.
     */
    public boolean pending;
    public Bitmap bitmap;
    public String path;
    public int orientation;

    Activity4PicSlot(UpLoadPicActivity4 activity) {
    }
}
