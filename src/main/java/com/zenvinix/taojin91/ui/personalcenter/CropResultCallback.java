/*
 * Receives a cropped picture for one of QuestionView's slots and stores it at picData.index.
 * Status 1 shows its bitmap in the matching image view; any other status releases it, empties the
 * slot and shows the minimum-size tip.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.util.Log;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.crop.CropCallback;
import com.zenvinix.taojin91.ui.crop.CropResult;

final class CropResultCallback extends CropCallback {
    final QuestionView view;

    CropResultCallback(QuestionView view) {
        this.view = view;
    }

    @Override
    public final void onCropResult(CropResult picData) {
        Log.e("tag", "picData.status=" + picData.status);
        this.view.images[picData.index] = picData;
        if (picData.status == 1) {
            this.view.imageViews[picData.index].setImageBitmap(picData.bitmap);
            return;
        }
        this.view.images[picData.index].release();
        this.view.images[picData.index] = null;
        ToastHelper.getInstance().showResourceText(R.string.create_activity_min_size_tips);
    }
}
