/*
 * Routes taps in the first picture upload screen to UpLoadPicActivity. The two picture slots call
 * selectPic, the example area reuses the second screen's showExample, and the submit text starts
 * the upload. Unlike the second screen, slot taps have no double-click guard.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;
import com.zenvinix.taojin91.R;

final class UpLoadPicClickListener
    implements android.view.View.OnClickListener
{
    final UpLoadPicActivity activity;

    UpLoadPicClickListener(UpLoadPicActivity uploadPicActivity)
    {
        activity = uploadPicActivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Views with any other id are ignored.
        switch (view.getId())
        {
        default:
            return;

        // Each slot id passes its own index, 0 or 1, to selectPic.
        case R.id.imageview_pic_1: 
            activity.selectPic(0);
            return;

        case R.id.imageview_pic_2: 
            activity.selectPic(1);
            return;

        case R.id.layout_pic_uplod: 
            // Storing the returned view lets later taps reuse the same example view.
            activity.exampleView = UpLoadPic2ClickListener.showExample(activity, activity.exampleView);
            return;

        case R.id.textview_pic_gift: 
            // Upload runs without any check here, so any guarding is left to uploadPics.
            activity.uploadPics();
            break;
        }
    }
}
