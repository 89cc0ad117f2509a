/*
 * Receives a cropped picture for one slot of the comment screen and stores it in picSlots at the
 * result's index. A successful crop at least 240 pixels wide is shown in the matching picture
 * view. A narrower image or a failed crop is released, the slot is set back to null and a toast is
 * shown.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.crop.CropCallback;
import com.zenvinix.taojin91.ui.crop.CropResult;

final class CropResultCallback extends CropCallback {
  final ActivityCommentActivity activity;

  CropResultCallback(ActivityCommentActivity activitycommentactivity) {
    super();
    activity = activitycommentactivity;
  }

  @Override
  public final void onCropResult(CropResult cropresult) {
    // Stored first so the release calls below go through the slot.
    activity.picSlots[cropresult.index] = cropresult;
    if(cropresult.status == 1) {
      if(cropresult.bitmap.getWidth() < 240) {
        ToastHelper.getInstance().showTextWithDuration("\u60a8\u4e0a\u4f20\u7684\u56fe\u7247\u8fc7\u5c0f\uff0c\u8bf7\u9009\u62e9\u5927\u56fe\u4e0a\u4f20\uff01", 0);
        activity.picSlots[cropresult.index].release();
        activity.picSlots[cropresult.index] = null;
        return;
      } else {
        activity.picViews[cropresult.index].setImageBitmap(cropresult.bitmap);
        return;
      }
    } else {
      activity.picSlots[cropresult.index].release();
      activity.picSlots[cropresult.index] = null;
      ToastHelper.getInstance().showResourceText(R.string.text_rule_format);
      return;
    }
  }
}
