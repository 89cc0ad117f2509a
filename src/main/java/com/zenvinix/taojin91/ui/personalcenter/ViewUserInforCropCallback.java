package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.crop.CropCallback;
import com.zenvinix.taojin91.ui.crop.CropResult;

/**
 * Keeps every crop result. Only a result with status 1 is uploaded as the new head.
 */
final class ViewUserInforCropCallback extends CropCallback {

    final ViewUserInfor infor;

    ViewUserInforCropCallback(ViewUserInfor i) {
        super();
        infor = i;
    }

    @Override
    public final void onCropResult(CropResult result) {
        infor.cropResult = result;
        if (result.status == 1) {
            ViewUserInfor.uploadHead(infor);
        }
    }
}
