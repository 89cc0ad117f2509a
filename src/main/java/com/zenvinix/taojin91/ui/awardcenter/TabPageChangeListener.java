/*
 * Keeps the tab title strip in step with the pager. When a new page is selected, it highlights the
 * new title, resets the old one and updates currentIndex. It then loads that page if needed and
 * scrolls the strip to it.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.support.v4.view.ViewPager;

final class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	TabPageChangeListener(TabAwardCenter c){
		super();
		this.tabCenter = c;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int index, float percent, int switchWidth) {
	}

	@Override
	public final void onPageSelected(int index) {
		if (index != this.tabCenter.currentIndex){		
			ViewAwardTypeTitleItem item =  (ViewAwardTypeTitleItem) this.tabCenter.tabContainer.getChildAt(index);
			item.updateTextColor(true);			
						
			// This lookup uses currentIndex, so it must run before currentIndex is updated below.
			ViewAwardTypeTitleItem oldItem =  (ViewAwardTypeTitleItem) this.tabCenter.tabContainer.getChildAt(this.tabCenter.currentIndex);
			oldItem.updateTextColor(false);				
			
			this.tabCenter.currentIndex = index;
			TabAwardCenter.loadPageIfNeeded(this.tabCenter, index);
			this.tabCenter.scrollToTab(this.tabCenter.tabContainer.getChildAt(index));
		}
	}

	final TabAwardCenter tabCenter;
}
