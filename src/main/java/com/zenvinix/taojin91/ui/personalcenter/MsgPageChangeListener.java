/*
 * Keeps MsgView's title strip in step with its ViewPager. On each page selection it marks the
 * title at that position and then refreshes that page; the scroll callbacks do nothing.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.support.v4.view.ViewPager;

final class MsgPageChangeListener implements ViewPager.OnPageChangeListener {
    final MsgView view;

    MsgPageChangeListener(MsgView view) {
        this.view = view;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        this.view.pagerTitle.select(position);
        this.view.refreshPage(position);
    }
}
