/*
 * Keeps the title strip and the ViewPager in step: when a page is selected, its title is
 * highlighted and its tab content is loaded through NewInviteActivity.loadTab.
 */
package com.zenvinix.taojin91.ui.invite;

import android.support.v4.view.ViewPager;

final class InvitePagerListener implements ViewPager.OnPageChangeListener {
    final NewInviteActivity activity;

    InvitePagerListener(NewInviteActivity newInviteActivity) {
        activity = newInviteActivity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        activity.pagerTitle.select(position);
        activity.loadTab(position);
    }
}
