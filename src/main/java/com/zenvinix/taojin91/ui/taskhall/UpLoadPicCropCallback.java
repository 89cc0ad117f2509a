/*
 * Takes crop results for UpLoadPicActivity and puts them into the picture slots. For multi-picture
 * tasks, a successful result whose path equals the other slot's path is rejected: the slot is
 * reset and both the old and new results are released. Otherwise the result is stored at its
 * index. Success shows its bitmap, and failure resets the slot and shows the format rule toast.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.crop.CropCallback;
import com.zenvinix.taojin91.ui.crop.CropResult;

final class UpLoadPicCropCallback extends CropCallback
{
    final UpLoadPicActivity activity;

    UpLoadPicCropCallback(UpLoadPicActivity uploadPicActivity)
    {
        activity = uploadPicActivity;
    }

    @Override
    public final void onCropResult(CropResult cropresult)
    {
        // The duplicate check only runs when the task asks for more than one picture and the crop
        // succeeded.
        if (DM.PicTaskInfo.Pic_num > 1 && cropresult.status == 1)
        {
            // the other slot must not hold the same screenshot
            int j;
            // Example: a result for index 0 is compared with slot 1, and any other index with slot
            // 0.
            if (cropresult.index == 0)
            {
                j = 1;
            } else
            {
                j = 0;
            }
            // An empty other slot can never match.
            if (activity.cropImages[j] != null && cropresult.path.equals(activity.cropImages[j].path))
            {
                ToastHelper.getInstance().showTextWithDuration("\u8bf7\u52ff\u63d2\u5165\u4e24\u5f20\u76f8\u540c\u622a\u56fe", 0);
                activity.picViews[cropresult.index].setScaleType(android.widget.ImageView.ScaleType.CENTER);
                activity.picViews[cropresult.index].setImageResource(R.drawable.common_add_normal);
                // Any result already stored at this index is released too, so the slot ends empty.
                if (activity.cropImages[cropresult.index] != null)
                {
                    activity.cropImages[cropresult.index].release();
                    activity.cropImages[cropresult.index] = null;
                }
                // The rejected result is released and never stored.
                cropresult.release();
                return;
            }
        }
        // The result is stored before its status is checked, so the failure branch can release it
        // through the array.
        activity.cropImages[cropresult.index] = cropresult;
        if (cropresult.status == 1)
        {
            activity.picViews[cropresult.index].setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            activity.picViews[cropresult.index].setImageBitmap(cropresult.bitmap);
            return;
        } else
        {
            activity.picViews[cropresult.index].setScaleType(android.widget.ImageView.ScaleType.CENTER);
            activity.picViews[cropresult.index].setImageResource(R.drawable.common_add_normal);
            // The failed result is released and the slot is cleared, leaving it empty like the
            // duplicate case.
            activity.cropImages[cropresult.index].release();
            activity.cropImages[cropresult.index] = null;
            ToastHelper.getInstance().showResourceText(R.string.text_rule_format);
            return;
        }
    }
}
