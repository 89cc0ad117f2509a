/*
 * Keeps the share screen's mode in step with the visible page. Page 0 gives mode 1, the activity
 * share; every other page gives mode 2.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.support.v4.view.ViewPager;

final class SharePageChangeListener implements ViewPager.OnPageChangeListener {
    final EverdayShareActivity activity;

    SharePageChangeListener(EverdayShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // The arrows are updated first, then mode is set, and refreshGold runs last.
        activity.updateArrows(position);

        if (position == 0)//活动分享
            activity.mode = 1;
        else//app分享
            activity.mode = 2;

        activity.refreshGold();
    }
}
