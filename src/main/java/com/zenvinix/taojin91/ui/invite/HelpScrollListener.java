/*
 * Requests the next help page when the list is scrolled to its end. The page's loading flag allows
 * only one request at a time.
 */
package com.zenvinix.taojin91.ui.invite;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

final class HelpScrollListener implements AbsListView.OnScrollListener,
		View.OnTouchListener {

	final InvitePageHelp page;

	HelpScrollListener(InvitePageHelp page) {
		this.page = page;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (page.loading) {
			return;
		}
		if (page.adapter != null) {
			// Fires when the last visible index equals the adapter count. For example, first 5 and
			// visible 6 give 5 + 6 - 1 = 10, which matches a count of 10.
			if (page.adapter.getCount() != 0
					&& (firstVisibleItem + visibleItemCount - 1 == page.adapter
							.getCount())) {
				// 当滑到底部
				int total = page.adapter.getTotalPage();
				int current = page.adapter.getCurrentPage();
				if (current < total) {
					int nextPage = current + 1;
					// Page 1 comes from loadTab, so only later pages are fetched here.
					if (nextPage > 1) {
						page.loading = true;
						page.loadingUI.showLoading();
						page.activity.loadHelpPage(nextPage);
					}
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
