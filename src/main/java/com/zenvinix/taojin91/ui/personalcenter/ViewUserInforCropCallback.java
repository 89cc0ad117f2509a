package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.crop.CropCallback;
import com.zenvinix.taojin91.ui.crop.CropResult;

/**
 * Keeps every crop result. The award button is hidden only when status is 1.
 */
final class ViewUserInforCropCallback extends CropCallback {

    final ViewUserInfor infor;

    ViewUserInforCropCallback(ViewUserInfor i) {
        super();
        infor = i;
    }

    @Override
    public final void onCropFinished(CropResult result) {
        infor.cropResult = result;
        if (result.status == 1) {
            ViewUserInfor.hideAwardButton(infor);
        }
    }
}
