/*
 * Routes clicks on UpLoadPicActivity3's screenshot task page by view id. The text under the photo
 * starts the upload. The two example images build the activity's shared example viewer on first
 * use, starting at picture 0 or 1, or move an existing viewer to that picture, and then fade it
 * in. The two click areas start the screenshot for slot 0 or 1. Any other id does nothing.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.ViewPicTaskExample;

/** Handles clicks on the screenshot task page of UpLoadPicActivity3. */
final class PicExampleClickListener implements
        OnClickListener {
    final UpLoadPicActivity3 activity;

    PicExampleClickListener(UpLoadPicActivity3 paramActivity) {
        activity = paramActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textunderphoto:
                activity.uploadScreenshots();
                break;
            case R.id.imageExample:
                // The viewer is built once and cached on the activity, so later clicks only move
                // it to the tapped picture.
                if (activity.viewExample == null) {
                    int oIndex = 0;
                    // The viewer gets the full picture list but a count capped at 2. For example,
                    // 3 task pictures give count 2 and 1 picture gives count 1, and oIndex chooses
                    // which picture it opens on.
                    int count = DM.PicTaskInfo.Pic.size();
                    // at most two example pictures
                    if (count > 2) {
                        count = 2;
                    }

                    activity.viewExample = new ViewPicTaskExample(activity,
                            count, DM.PicTaskInfo.Pic, oIndex);
                } else {
                    activity.viewExample.showAt(0);
                }
                activity.viewExample.startAnimation(AnimationUtils
                        .loadAnimation(activity, R.anim.fade_in));
                break;
            case R.id.wd4:
                if (activity.viewExample == null) {
                    int oIndex = 1;
                    int count = DM.PicTaskInfo.Pic.size();
                    // at most two example pictures
                    if (count > 2) {
                        count = 2;
                    }

                    activity.viewExample = new ViewPicTaskExample(activity,
                            count, DM.PicTaskInfo.Pic, oIndex);
                } else {
                    activity.viewExample.showAt(1);
                }
                activity.viewExample.startAnimation(AnimationUtils
                        .loadAnimation(activity, R.anim.fade_in));
                break;
            // Taps that Utils.isDoubleClick reports as repeats are dropped, so a quick double tap
            // does not start the screenshot flow twice.
            case R.id.layoutclick:
                if (!Utils.isDoubleClick()) {
                    activity.startShot(0);
                }
                break;
            case R.id.layoutclick2:
                if (!Utils.isDoubleClick()) {
                    activity.startShot(1);
                }
                break;
        }
    }
}
