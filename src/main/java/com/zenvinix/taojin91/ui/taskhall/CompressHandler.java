/*
 * Handles messages whose what field is a screenshot slot index and writes that slot's decoded
 * bitmap to a new temporary file named by PicSelectHelper. If the save works, the slot's crop
 * result gets the bitmap, status 1 and the saved path, and the hint text and step animation for
 * slot 0 or 1 are reset. If the save fails, the crop result is released and dropped, the preview
 * is cleared and a toast asks for a new screenshot. In both cases the slot's pending flag is
 * cleared.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.PicSelectHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Saves a decoded screenshot into a file.
 */
final class CompressHandler extends Handler {
    final UpLoadPicActivity4 activity;

    CompressHandler(UpLoadPicActivity4 paramActivity) {
        activity = paramActivity;
    }

    @Override
    public void handleMessage(final Message msg) {
        // The index is used directly on picSlots, cropResults and picImages, so those entries must
        // already exist for it.
        final int screenshotIndex = msg.what;
        final String fileName = PicSelectHelper.createTempFileName();
        compress(fileName, screenshotIndex);
    }

    /**
     * Save the bitmap of the given screenshot into file.
     * 
     * @param index
     *            index of the screenshot.
     * @param fileName
     *            file name to save.
     */
    private void compress(final String fileName, final int index) {
        // The size only picks the quality below. If the slot's path can't be opened or read, the
        // size stays 0 and the default quality applies.
        int sourceSize = 0;
        FileInputStream fis = null;
        try {
            File brefore = new File(activity.picSlots[index].path);
            fis = new FileInputStream(brefore);
            sourceSize = fis.available();
            fis.close();
        } catch (Exception e) {
            // size stays 0
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                // ignored
            }
        }

        // Quality is 70 unless the screen is taller than 1280 px and the source is above 1536 KB,
        // in which case it is 150. Example: a 2,000,000-byte file gives 1953 KB after integer
        // division, so on a 1920-high screen it is saved with 150.
        int quality = 70;
        if (AppConfig.screenHeight > 1280) {
            if (sourceSize / 1024 > 1536) {
                quality = 150;
            }
        }

        final String savePathName = PicSelectHelper.saveBitmap(fileName,
                activity.picSlots[index].bitmap, quality);
        // An empty returned path means saveBitmap failed.
        if (!TextUtils.isEmpty(savePathName)) {
            activity.cropResults[index].bitmap = activity.picSlots[index].bitmap;
            activity.cropResults[index].status = 1;
            activity.cropResults[index].path = savePathName;
            // Only slots 0 and 1 have hint text and a step animation to reset.
            if (0 == index) {
                activity.firstHintText.setText("");
                activity.setStepAnimating(0, false);
            } else if (1 == index) {
                activity.secondHintText.setText("");
                activity.setStepAnimating(1, false);
            }
            activity.picSlots[index].pending = false;
        } else {
            // On failure the crop result is released and set to null, and the preview image is
            // blanked, so nothing of the failed shot stays on screen.
            activity.picSlots[index].pending = false;
            activity.cropResults[index].release();
            activity.cropResults[index] = null;
            activity.picImages[index].setImageBitmap(null);
            ToastHelper.getInstance().showTextWithDuration("保存图片失败，请重新截图",
                    Toast.LENGTH_SHORT);
        }
    }
}
