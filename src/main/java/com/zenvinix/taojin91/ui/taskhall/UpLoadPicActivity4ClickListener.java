/*
 * Routes clicks on UpLoadPicActivity4 by view id. Submit uploads the screenshots, and the two
 * example boxes build or reopen the shared example viewer at picture 0 or 1 and fade it in. The
 * two shot buttons start the screenshot for slot 0 or 1. The help button opens a web page at
 * shotScreenUrl when that is not empty. Every action except the example boxes drops repeated taps
 * as judged by Utils.isDoubleClick.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.Pic;
import com.zenvinix.taojin91.ui.invite.WebActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.ViewPicTaskExample;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/** Handles clicks on the UpLoadPicActivity4 page. */
final class UpLoadPicActivity4ClickListener implements OnClickListener {
    final UpLoadPicActivity4 activity;

    UpLoadPicActivity4ClickListener(UpLoadPicActivity4 paramActivity) {
        activity = paramActivity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task_hall_pic4_tv_submit:
                if (!Utils.isDoubleClick()) {
                    activity.uploadScreenshots();
                }
                break;
            case R.id.activity_task_pic_iv4_bg_box_first:
                // On first use the viewer gets a list holding only the tapped box's picture, with
                // a count equal to the number of task pictures capped at 2. For example, 3
                // pictures give count 2, a one-item list and start index 0.
                if (activity.exampleView == null) {
                    int count = DM.PicTaskInfo.Pic.size();
                    // at most two example pictures
                    if (count > 2) {
                        count = 2;
                    }
                    List<Pic> p = new ArrayList<Pic>();
                    // The first box needs at least one task picture and the second at least two,
                    // or get throws.
                    p.add(DM.PicTaskInfo.Pic.get(0));
                    activity.exampleView = new ViewPicTaskExample(activity, count, p, 0);

                } else {
                    // Once built, the viewer is reused and only moved to the tapped picture.
                    activity.exampleView.showAt(0);
                }
                activity.exampleView.startAnimation(AnimationUtils.loadAnimation(activity,
                        R.anim.fade_in));
                break;
            case R.id.activity_task_pic_iv4_bg_box_second:
                if (activity.exampleView == null) {
                    int count = DM.PicTaskInfo.Pic.size();
                    // at most two example pictures
                    if (count > 2) {
                        count = 2;
                    }
                    List<Pic> p = new ArrayList<Pic>();
                    p.add(DM.PicTaskInfo.Pic.get(1));
                    activity.exampleView = new ViewPicTaskExample(activity, count, p, 1);
                } else {
                    activity.exampleView.showAt(1);
                }
                activity.exampleView.startAnimation(AnimationUtils.loadAnimation(activity,
                        R.anim.fade_in));
                break;
            case R.id.activity_task_pic4_first_btn_shot:
                if (!Utils.isDoubleClick()) {
                    activity.startScreenshot(0);
                }
                break;
            case R.id.activity_task_pic4_second_btn_shot:
                if (!Utils.isDoubleClick()) {
                    activity.startScreenshot(1);
                }
                break;
            case R.id.task_pic_upload_button:
                if (!Utils.isDoubleClick()) {
                    // A null or empty URL makes the tap do nothing.
                    if (!TextUtils.isEmpty(activity.shotScreenUrl)) {
                        ActivityNavigator.startActivity(activity, WebActivity.class,
                                new BasicNameValuePair("title", "如何完成截图任务"), new BasicNameValuePair(
                                        "url", activity.shotScreenUrl));
                    }
                }
                break;
        }
    }
}
