package com.zenvinix.taojin91.ui.taskhall;

import android.support.v4.view.ViewPager;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final TabTaskHallViewNew hall;

	TabPageChangeListener(TabTaskHallViewNew hall) {
		this.hall = hall;
	}

	@Override
	public final void onPageSelected(int index) {
		// Swiping marks the matching title tab, then loads that tab unless it is fresh.
		hall.selectTab(index);
		hall.refreshTab(index);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
