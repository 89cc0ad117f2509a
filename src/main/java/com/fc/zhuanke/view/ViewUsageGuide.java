package com.fc.zhuanke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fc.zhuanke.R;
import com.fc.zhuanke.ui.TaskListActivity;

/**
 * 使用记录授权的步骤说明, "去设置" 打开系统的授权页
 */
public class ViewUsageGuide extends FrameLayout {
    public ViewUsageGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_usage_guide, this);
        setVisibility(GONE);
        setClickable(true);
        findViewById(R.id.guideClose).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    public void show(final TaskListActivity activity) {
        setVisibility(VISIBLE);
        findViewById(R.id.guideGo).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                setVisibility(GONE);
                activity.showNetVerify();
            }
        });
    }
}
