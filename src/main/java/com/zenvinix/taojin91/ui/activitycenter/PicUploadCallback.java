/*
 * Stores a crop result in the activity's cropImages slot named by result.index. Status 1 shows the
 * bitmap in the matching picture view. Any other status releases the result, sets the slot back to
 * null to mark it empty, and shows a failure toast.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.crop.CropCallback;
import com.zenvinix.taojin91.ui.crop.CropResult;

// 图片选择裁剪完成回调
final class PicUploadCallback extends CropCallback {
   PicUploadCallback(ShowOrderActivity activity) {
      this.orderActivity = activity;
   }

   final ShowOrderActivity orderActivity; // 检测活动界面

   // 裁剪完成
   @Override
   public final void onCropResult(CropResult result) {
      // The result is stored first, so the failure branch releases it through the same slot.
      this.orderActivity.cropImages[result.index] = result; // 保存结果

      if (result.status == 1) {
         this.orderActivity.picViews[result.index].setImageBitmap(result.bitmap);
      } else { // 裁剪失败
         this.orderActivity.cropImages[result.index].release();
         this.orderActivity.cropImages[result.index] = null;
         ToastHelper.getInstance().showResourceText(R.string.tip_crup_picture_failure);
      }
   }
}
