package com.fc.zhuanke.view;

/**
 * ViewPagerTitle 的标签点击
 */
public abstract class TabSelectListener {
    public void onSelect(int position) {
    }
}
