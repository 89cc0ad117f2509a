/*
 * Saves a slot's picture as a compressed temp file for the third upload screen. It reads the
 * source file's size from the slot path, then picks a quality value from that size and the screen
 * height. It passes the bitmap to PicSelectHelper.saveBitmap and stores the result in the crop
 * array at the same index. Success also clears that slot's hint and stops its animation. Failure
 * releases the crop entry and shows the format rule toast.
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

/**
 * message.what selects the slot, 0 or 1. The compressed temp file goes into crop for that
 * slot, and that slot's hint and animation stop.
 */
final class UpLoadPic3CompressHandler extends Handler
{
    final UpLoadPicActivity3 activity;

    UpLoadPic3CompressHandler(UpLoadPicActivity3 uploadpicactivity3)
    {
        activity = uploadpicactivity3;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // The index drives both slots and crop, so a value outside those arrays throws.
        int i = message.what;
        String s = PicSelectHelper.createTempFileName();
        FileInputStream fis = null;
        int fileSize = 0;
        try
        {
            File file = new File(activity.slots[i].path);
            fis = new FileInputStream(file);
            // available() on a freshly opened FileInputStream gives the byte count. If opening or
            // reading fails, fileSize stays 0 and the default quality is used.
            fileSize = fis.available();
        }
        catch (Exception exception)
        {
        	if (null != fis) {
        		try {
        			fis.close();
        		}
        		catch (IOException e) {}
        	}
        }
        finally
        {
        	if (null != fis) {
        		try {
        			fis.close();
        		}
        		catch (IOException e2) {}
        	}
        }

        // large files on large screens get a higher quality value
        int quality = 70;
        // Example: screen height 1920 with a 2,000,000 byte file gives 1953 KB, over 1536, so
        // quality is 150. Otherwise it stays 70.
        if(AppConfig.screenHeight > 1280 && (fileSize / 1024) > 1536)
            quality = 150;
        String tempPath = PicSelectHelper.saveBitmap(s, activity.slots[i].bitmap, quality);
        if(!TextUtils.isEmpty(tempPath))
        {
            android.graphics.Bitmap bitmap = activity.slots[i].bitmap;
            // The crop entry shares the slot's bitmap object, not a copy.
            activity.crop[i].bitmap = bitmap;
            activity.crop[i].status = 1;
            activity.crop[i].path = tempPath;
            // Indexes other than 0 or 1 store the crop data but touch no hint or animation.
            if(i == 0)
            {
                activity.hintView.setText("");
                activity.setAnimating(0, false);
            } else
            if(i == 1)
            {
                activity.hintView2.setText("");
                activity.setAnimating(1, false);
            }
        } else
        {
            // crop[i] must be non-null here. It is released before the slot is cleared.
            activity.crop[i].release();
            activity.crop[i] = null;
            ToastHelper.getInstance().showResourceText(R.string.text_rule_format);
        }
    }
}
