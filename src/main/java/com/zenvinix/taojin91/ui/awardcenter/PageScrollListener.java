/*
 * Requests the next award page when the last row comes into view, and relayouts the list once
 * scrolling stops.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.widget.AbsListView;

import com.zenvinix.taojin91.image.ImageUtils;

final class PageScrollListener implements AbsListView.OnScrollListener {
	
	PageScrollListener(ViewAwardPage p){
		this.page = p;
	}
	
	@Override
	public final void onScroll(AbsListView view, int firstIndex, int count,
			int total) {
		// Each guard breaks out of the block: no request while loading, with no rows, before the
		// end, or once firstIndex reaches secondIndex.
		do{
			if (this.page.isLoading){
				break;
			}
			if (this.page.adapter == null || this.page.adapter.getCount() == 0){
				break;
			}
			// Example: 20 rows, firstIndex 12 and count 9 give 12+9-1=20, which passes.
			if (firstIndex + count - 1 != this.page.adapter.getCount()){
				break;
			}
			if (this.page.adapter.firstIndex >= this.page.adapter.secondIndex){
				break;
			}
			int index = this.page.adapter.firstIndex + 1;
			if (index > 1){
				this.page.loadingUI.showLoading();
				this.page.isLoading = true;
				this.page.parentTab.requestAwardList(page.tabIndex, this.page.type, index);
			}		
		}while(false);
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			ImageUtils.postLayout(this.page.listView);
		}
	}

	final ViewAwardPage page;
}
