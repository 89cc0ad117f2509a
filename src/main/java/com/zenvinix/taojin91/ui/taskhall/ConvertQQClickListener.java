/*
 * Opens the QQ award page when the task view's taskAllDone flag is set. Otherwise it shows a short
 * toast asking the user to finish the tasks above first.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.awardcenter.ActivityConvertQQ;
import com.zenvinix.taojin91.util2.ActivityNavigator;

/** Opens the QQ award page once all tasks are done. */
final class ConvertQQClickListener implements OnClickListener {
    final NewTaskView taskView;

    ConvertQQClickListener(NewTaskView paramView) {
        taskView = paramView;
    }

    @Override
    public void onClick(View arg0) {
        if (taskView.taskAllDone) {
            // The task view's context is cast to BaseActivity for navigation, so it must be one.
            ActivityNavigator.startActivity((BaseActivity) taskView.context,
                    ActivityConvertQQ.class);
        } else {
            ToastHelper.getInstance().showTextWithDuration("请先完成以上任务再领取",
                    Toast.LENGTH_SHORT);
        }
    }
}
