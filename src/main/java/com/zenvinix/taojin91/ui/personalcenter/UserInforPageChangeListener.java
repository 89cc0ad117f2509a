/*
 * Keeps the user info tab bar in step with the ViewPager: when a page becomes selected, the tab at
 * the same index is selected. Scroll events are ignored.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.support.v4.view.ViewPager;

final class UserInforPageChangeListener implements ViewPager.OnPageChangeListener {

    final UserInforActivity activity;

    UserInforPageChangeListener(UserInforActivity a) {
        activity = a;
    }

    @Override public final void onPageScrollStateChanged(int state) {
    }

    @Override public final void onPageScrolled(int index, float offset, int pixel) {
    }

    @Override public final void onPageSelected(int index) {
        activity.tabBar.select(index);
    }
}
