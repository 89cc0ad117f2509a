package com.fc.zhuanke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fc.zhuanke.R;
import com.fc.zhuanke.base.ZKBaseActivity;

/**
 * 页面标题栏: 左侧返回交给页面的 onRefresh
 */
public class ViewTitle extends RelativeLayout {
    private TextView backView;
    private TextView titleView;

    public ViewTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title, this);
        backView = (TextView) findViewById(R.id.titleBack);
        titleView = (TextView) findViewById(R.id.titleText);
    }

    public void init(final ZKBaseActivity activity, String title) {
        titleView.setText(title);
        backView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                activity.onRefresh();
            }
        });
    }

    public void init(ZKBaseActivity activity, int titleRes) {
        init(activity, activity.getString(titleRes));
    }

    public void setBackText(String text) {
        backView.setText(text);
    }

    public void setBgColor(int colorRes) {
        setBackgroundColor(getResources().getColor(colorRes));
    }

    /** 标题栏配色, 1 起依次取 title_styles 中的颜色 */
    public void setTitleBg(int style) {
        TypedArray styles = getResources().obtainTypedArray(R.array.title_styles);
        if (style <= styles.length()) {
            setBackgroundColor(styles.getColor(style - 1, 0));
        } else {
            setBgColor(R.color.title_bg);
        }
        styles.recycle();
    }
}
