package com.zenvinix.taojin91.ui.activitycenter;

import android.support.v4.view.ViewPager;

/** A swiped-to page of the invite screen: its title is marked and its content loaded. */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final InviteActivity activity;

	PageChangeListener(InviteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int index) {
		activity.pagerTitle.select(index);
		activity.loadPage(index);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
