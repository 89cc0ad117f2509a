/*
 * Decodes each of the two screenshot slots that is still pending from its path and orientation. It
 * shows the result stretched in the slot's image view, keeps the bitmap on the slot and posts the
 * slot index to the activity's handler. When a decode returns null, the slot is reset and a
 * storage error toast is shown. Loading stops only after both slots have been checked, whatever
 * the result.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.crop.CropResult;
import com.zalneren.file.TaojinLogger;

/** Load + Decode screenshots. */
final class DecodeImagesTask implements Runnable {
    final UpLoadPicActivity4 activity;

    DecodeImagesTask(UpLoadPicActivity4 paramActivity) {
        activity = paramActivity;
    }

    @Override
    public void run() {
        for (int i = 0; i < 2; i++) {
            if (activity.picSlots[i].pending) {
                // A new crop result is created before decoding, so the failure branch has one to
                // release.
                activity.cropResults[i] = new CropResult();

                final Bitmap source = UpLoadPicActivity4.loadScreenshotBitmap(activity.picSlots[i].path,
                        activity.picSlots[i].orientation);
                if (null != source) {
                    activity.picImages[i].setScaleType(ImageView.ScaleType.FIT_XY);
                    activity.picImages[i].setImageBitmap(source);
                    // Used to save screenshots.
                    activity.picSlots[i].bitmap = source;
                    activity.handler.sendEmptyMessage(i);
                } else {
                    activity.picSlots[i].pending = false;
                    TaojinLogger.getInstance().write("back activity decodeFile faile", true);
                    activity.cropResults[i].release();
                    activity.cropResults[i] = null;
                    ToastHelper.getInstance().showResourceText(R.string.storage_error_create_pic);
                }
            }
        }

        activity.stopLoading();
    }
}
