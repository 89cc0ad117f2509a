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

    /**
     * Handles the exit, example, screenshot and help buttons of UpLoadPicActivity4.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                // Quick repeat taps are ignored, so one tap opens at most one dialog or flow.
                if (!Utils.isDoubleClick()) {
                    activity.showExitConfirm();
                }
                break;
            case R.id.task_pic_example_1:
                // Built on the first example click and then reused; later clicks only call showAt.
                if (activity.exampleView == null) {
                    int count = DM.PicTaskInfo.Pic.size();
                    // at most two example pictures
                    if (count > 2) {
                        count = 2;
                    }
                    List<Pic> p = new ArrayList<Pic>();
                    // get(0) needs at least one example picture.
                    p.add(DM.PicTaskInfo.Pic.get(0));
                    activity.exampleView = new ViewPicTaskExample(activity, count, p, 0);

                } else {
                    activity.exampleView.showAt(0);
                }
                activity.exampleView.startAnimation(AnimationUtils.loadAnimation(activity,
                        R.anim.fade_in));
                break;
            case R.id.task_pic_example_2:
                if (activity.exampleView == null) {
                    int count = DM.PicTaskInfo.Pic.size();
                    // at most two example pictures
                    if (count > 2) {
                        count = 2;
                    }
                    List<Pic> p = new ArrayList<Pic>();
                    // get(1) needs at least two example pictures.
                    p.add(DM.PicTaskInfo.Pic.get(1));
                    activity.exampleView = new ViewPicTaskExample(activity, count, p, 1);
                } else {
                    activity.exampleView.showAt(1);
                }
                activity.exampleView.startAnimation(AnimationUtils.loadAnimation(activity,
                        R.anim.fade_in));
                break;
            case R.id.shot_1:
                // Quick repeat taps are ignored, so each tap starts at most one screenshot for
                // that step.
                if (!Utils.isDoubleClick()) {
                    activity.startScreenshot(0);
                }
                break;
            case R.id.shot_2:
                if (!Utils.isDoubleClick()) {
                    activity.startScreenshot(1);
                }
                break;
            case R.id.btn_help:
                if (!Utils.isDoubleClick()) {
                    // Help does nothing when shotScreenUrl is empty; otherwise it opens that page
                    // in WebActivity with a fixed title.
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
