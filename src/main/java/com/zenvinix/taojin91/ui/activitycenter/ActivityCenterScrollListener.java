package com.zenvinix.taojin91.ui.activitycenter;

import android.widget.AbsListView;

/**
 * Loads the next page of show-orders when the list is scrolled to its end, and the visible images
 * once scrolling stops.
 */
final class ActivityCenterScrollListener implements AbsListView.OnScrollListener {
	final ActivityCenterPage2 page;

	ActivityCenterScrollListener(ActivityCenterPage2 page) {
		this.page = page;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		CommentListAdapter adapter = this.page.adapter;
		// As on page 1: only when nothing loads, the last row is shown and pages remain.
		if (this.page.needLoad || adapter == null || adapter.getCount() == 0
				|| firstVisibleItem + visibleItemCount - 1 != adapter.getCount()
				|| adapter.getPageNumber() >= adapter.getLoadedCount()) {
			return;
		}
		this.page.needLoad = true;
		this.page.loadingUi.showLoading();
		this.page.tabActivity.loadOrderList(adapter.getMode(), adapter.getPageNumber() + 1);
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			this.page.loadVisibleImages();
		}
	}
}
