package com.fc.zhuanke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fc.zhuanke.R;

/**
 * 任务列表的标签栏, 每个标签带新任务数的红点
 */
public class ViewPagerTitle extends LinearLayout {
    private TextView[] tabs;
    private TextView[] tips;

    public ViewPagerTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(final TabSelectListener listener, int[] titles) {
        removeAllViews();
        tabs = new TextView[titles.length];
        tips = new TextView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.view_page_tab, this, false);
            tabs[i] = (TextView) tab.findViewById(R.id.tabText);
            tips[i] = (TextView) tab.findViewById(R.id.tabTip);
            tabs[i].setText(titles[i]);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    listener.onSelect(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setCurrentTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    /** count 为 0 时隐藏红点 */
    public void setRedTips(int tab, int count) {
        tips[tab].setBackgroundResource(R.drawable.bg_tip_red);
        tips[tab].setText(String.valueOf(count));
        tips[tab].setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /** 签到标签: 今天待签到数(红)或明天可签到数(灰) */
    public void setSignTips(int count, boolean today) {
        int tab = tabs.length - 1;
        tips[tab].setBackgroundResource(today ? R.drawable.bg_tip_red : R.drawable.bg_tip_gray);
        tips[tab].setText(today ? String.valueOf(count) : "明日" + count);
        tips[tab].setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
