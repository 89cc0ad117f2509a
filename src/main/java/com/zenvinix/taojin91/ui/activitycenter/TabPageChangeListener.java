/*
 * When the pager settles on a page, calls selectTab and then loadTab on the tab center with the
 * new index, in that order; scroll callbacks do nothing.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.support.v4.view.ViewPager;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	final TabActivityCenter tabCenter;
	TabPageChangeListener(TabActivityCenter tabCenter) {
		this.tabCenter = tabCenter;
	}
	
	@Override
	public void onPageSelected(int index) {
		tabCenter.selectTab(index);
		tabCenter.loadTab(index);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
