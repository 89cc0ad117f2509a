package com.fc.zhuanke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fc.zhuanke.R;
import com.fc.zhuanke.model.tagOpenUsageTask;
import com.fc.zhuanke.ui.TaskListActivity;

/**
 * 任务列表顶部的使用记录授权提示, 点击后打开授权引导
 */
public class ViewHeaderReqUsage extends LinearLayout {
    private final TextView tipView;
    private tagOpenUsageTask task;

    public ViewHeaderReqUsage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_header_usage, this);
        tipView = (TextView) findViewById(R.id.usageTip);
        setVisibility(GONE);
    }

    public void setShow(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setData(final TaskListActivity activity, tagOpenUsageTask task) {
        this.task = task;
        tipView.setText(task.Tip);
        findViewById(R.id.usageOpen).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                activity.makeStatusBarTransparent();
            }
        });
    }

    /** 尚未领过奖励时的奖励提示 */
    public String getRewardTip() {
        return task != null && task.HasReward == 0 ? task.RewardTip : null;
    }
}
