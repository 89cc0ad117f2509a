/*
 * Posted by ViewAwardPage.setData to merge the fetched award list into the page's adapter. For
 * page 1 it clears the adapter first. It records the current and maximum page numbers that
 * PageScrollListener compares to decide on further loads.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import com.zenvinix.taojin91.image.ImageUtils;

final class PageDataUpdater implements Runnable {
	PageDataUpdater(ViewAwardPage p){
		this.page = p;
	}
	@Override
	public final void run() {
		// Loading is marked finished before any early return, so a discarded response still allows
		// the next request.
		this.page.isLoading = false;
		if (this.page.awardData.CurType != this.page.type || this.page.adapter == null
				|| this.page.listView == null || this.page.awardData == null){
			return;
		}		
		if (this.page.awardData.CurPage == 1){
			this.page.adapter.clear();
		}
		this.page.adapter.secondIndex = this.page.awardData.MaxPage;
		this.page.adapter.firstIndex = this.page.awardData.CurPage;	
		this.page.adapter.addItems(this.page.awardData.Award);
		if (this.page.listView != null){
			ImageUtils.postLayout(this.page.listView);
		}		
	}

	final ViewAwardPage page;
}
