/*
 * Saves the picture the activity has just picked as a compressed temp file and records it in the
 * current slot. It first reads the source file's size, then uses that size and the screen height
 * to pick a quality value for PicSelectHelper.saveBitmap. On success, the path, bitmap, status 1
 * and temp path are stored at currentIndex. On failure, that slot's view is reset to the add
 * placeholder and its crop entry is released and cleared. Message contents are not read.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.PicSelectHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

final class UpLoadPic2CompressHandler extends Handler
{
    final UpLoadPicActivity2 activity;

    UpLoadPic2CompressHandler(UpLoadPicActivity2 uploadpicactivity2)
    {
        activity = uploadpicactivity2;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // The temp file name is made before the source is read, so it is the same whichever path
        // follows.
        String fileName = PicSelectHelper.createTempFileName();
        FileInputStream fis = null;
        int fileSize;
        fileSize = 0;
        try
        {
            File picFile = new File(activity.picPath);
            fis = new FileInputStream(picFile);
            // available() on a freshly opened FileInputStream gives the file's byte count here.
            fileSize = fis.available();
        }
        catch(Exception e2)
        {
            // an unreadable file leaves the size at 0
        }
        finally
        {
            if(fis!= null)
            {
                try
                {
                    fis.close();
                }
                catch(IOException e3)
                {
                }
            }
        }

        // large files on large screens get a higher quality value
        int quality;
        // Example: screen height 1920 with a 2,000,000 byte file gives 1953 KB, over 1536, so
        // quality is 200. Any screen of 1280 or less, or a file of 1536 KB or less, gets 100.
        if(AppConfig.screenHeight <= 1280 || (fileSize / 1024) <= 1536)
            quality = 100;
        else
            quality = 200;
        String tempPath = PicSelectHelper.saveBitmap(fileName, activity.picBitmap, quality);
        if(!TextUtils.isEmpty(tempPath))
        {
            // The original path is kept alongside the temp path, so the slot knows both its source
            // and its compressed file.
            activity.picFilePaths[activity.currentIndex] = activity.picPath;
            activity.cropImages[activity.currentIndex].bitmap = activity.picBitmap;
            activity.cropImages[activity.currentIndex].status = 1;
            activity.cropImages[activity.currentIndex].path = tempPath;
        } else
        {
            activity.picViews[activity.currentIndex].setScaleType(android.widget.ImageView.ScaleType.CENTER);
            activity.picViews[activity.currentIndex].setImageResource(R.drawable.common_add_normal);
            activity.cropImages[activity.currentIndex].release();
            // The slot is cleared after release, so later code sees an empty slot rather than a
            // released result.
            activity.cropImages[activity.currentIndex] = null;
            ToastHelper.getInstance().showResourceText(R.string.text_rule_format);
        }

    }
}
