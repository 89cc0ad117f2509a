package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;

/**
 * Click routing for the upload page: the two picture slots, the example view and the upload
 * button. Unknown ids are ignored.
 */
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
        switch (view.getId())
        {
        default:
            return;

        // Each slot id passes its own index, 0 or 1, to selectPic.
        case 2131492869: 
            activity.selectPic(0);
            return;

        case 2131492870: 
            activity.selectPic(1);
            return;

        case 2131493370: 
            activity.exampleView = UpLoadPic2ClickListener.showExample(activity, activity.exampleView);
            return;

        case 2131493371: 
            activity.uploadPics();
            break;
        }
    }
}
