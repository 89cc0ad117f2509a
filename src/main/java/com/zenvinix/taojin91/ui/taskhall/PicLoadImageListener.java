/*
 * Shows a loaded bitmap on UpLoadPicActivity4, in the status icon of step 0 or step 1 as chosen by
 * index. It then hides that step's text and shows its example icon. A null bitmap, or any index
 * other than 0 or 1, leaves all views unchanged.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.graphics.Bitmap;
import android.view.View;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

/**
 * Shows loaded images in the two steps.
 * 
 * Used by Activity 4.
 */
final class PicLoadImageListener extends ImageLoadCallbackAdapter {
    final UpLoadPicActivity4 activity;

    PicLoadImageListener(UpLoadPicActivity4 paramActivity) {
        activity = paramActivity;
    }

    @Override
    public void imageLoaded(Bitmap bm, int index, int oId) {
        if (null != bm) {
            if (0 == index) {
                activity.firstStatusIcon.setImageBitmap(bm);
                activity.stepOneText
                        .setVisibility(View.INVISIBLE);
                activity.firstExampleIcon
                        .setVisibility(View.VISIBLE);
            } else if (1 == index) {
                activity.secondStatusIcon.setImageBitmap(bm);
                activity.stepTwoText
                        .setVisibility(View.INVISIBLE);
                activity.secondExampleIcon
                        .setVisibility(View.VISIBLE);
            }
        }
    }
}
