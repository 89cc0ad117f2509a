/*
 * Routes taps in the second picture upload screen to the activity. The two picture slots open the
 * picture picker for index 0 or 1, the example area shows the task's example pictures, and the
 * submit text starts the upload. showExample is static, so the first upload screen's listener
 * reuses it.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.ViewPicTaskExample;

final class UpLoadPic2ClickListener
    implements android.view.View.OnClickListener
{
    final UpLoadPicActivity2 activity;

    UpLoadPic2ClickListener(UpLoadPicActivity2 uploadpicactivity2)
    {
        activity = uploadpicactivity2;
    }

    @Override
    public final void onClick(View view)
    {
        // Views with any other id are ignored.
        switch (view.getId())
        {
        default:
            return;

        case R.id.imageview_pic_1: 
            // A tap that Utils counts as a double click opens nothing.
            if (!Utils.isDoubleClick())
            {
                activity.openPicFilter(0);
                return;
            }
            break;

        case R.id.imageview_pic_2: 
            if (!Utils.isDoubleClick())
            {
                activity.openPicFilter(1);
                return;
            }
            break;

        case R.id.layout_pic_uplod: 
            // The returned view is stored back on the activity, so later taps reuse it instead of
            // building a new one.
            activity.exampleView = showExample(activity, activity.exampleView);
            return;

        case R.id.textview_pic_gift: 
            activity.uploadPics();
            break;
        }
    }

    /**
     * Shows the task's example pictures over the activity and returns their view. The example view
     * is built once and reused; later clicks only move it back to index 0.
     */
    static ViewPicTaskExample showExample(BaseActivity activity, ViewPicTaskExample exampleView)
    {
        if (exampleView == null)
        {
            // show at most two example pictures
            int i = DM.PicTaskInfo.Pic.size();
            if (i > 2)
            {
                i = 2;
            }
            // The last argument 0 makes the first example picture show first, matching showAt(0)
            // in the reuse branch.
            exampleView = new ViewPicTaskExample(activity, i, DM.PicTaskInfo.Pic, 0);
        } else
        {
            exampleView.showAt(0);
        }
        // The fade-in runs on both the first show and each reuse.
        exampleView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
        return exampleView;
    }
}
