package com.zenvinix.taojin91.view;

import android.support.v4.view.ViewPager;

final class ViewPicPageListener implements ViewPager.OnPageChangeListener {
	final ViewPicTaskExample example;

	ViewPicPageListener(ViewPicTaskExample example) {
		this.example = example;
	}

	public final void onPageScrollStateChanged(int arg0) {
	}

	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Only page selection is handled. The new page index is passed to updatePageIndicator.
	 */
	public final void onPageSelected(int pos) {
		this.example.updatePageIndicator(pos);
	}
}
