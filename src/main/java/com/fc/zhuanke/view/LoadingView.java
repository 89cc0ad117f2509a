package com.fc.zhuanke.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 页面上的加载圈; mask 时盖住整个页面并拦下点击
 */
public class LoadingView {
    private final Activity activity;
    private FrameLayout layer;

    public LoadingView(Activity activity) {
        this.activity = activity;
    }

    public void show(boolean mask, boolean show) {
        if (!show) {
            dismiss();
            return;
        }
        if (layer == null) {
            layer = new FrameLayout(activity);
            ProgressBar bar = new ProgressBar(activity);
            layer.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layer,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
        layer.setBackgroundColor(mask ? Color.argb(0x66, 0, 0, 0) : Color.TRANSPARENT);
        layer.setClickable(mask);
        layer.setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        return layer != null && layer.getVisibility() == View.VISIBLE;
    }

    public void dismiss() {
        if (layer != null) {
            layer.setVisibility(View.GONE);
        }
    }
}
