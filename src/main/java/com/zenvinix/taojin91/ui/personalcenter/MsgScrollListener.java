/*
 * Loads the next message page when the list is scrolled to its end, as long as currentPage is
 * still below totalPages.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.widget.AbsListView;

final class MsgScrollListener implements AbsListView.OnScrollListener {
    final MsgCenterView view;

    MsgScrollListener(MsgCenterView view) {
        this.view = view;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The load fires when the last visible position equals getCount. With 10 messages getCount
        // is 11, so a first visible item of 5 plus 7 visible minus 1 gives 11 and triggers it.
        if (this.view.adapter != null && this.view.adapter.getCount() != 0 && (firstVisibleItem + visibleItemCount) - 1 == this.view.adapter.getCount() && this.view.adapter.getCurrentPage() < this.view.adapter.getTotalPages()) {
            int nextPage = 1 + this.view.adapter.getCurrentPage();
            // With currentPage 0 the next page is 1, which is not requested here; only pages 2 and
            // up are.
            if (nextPage > 1) {
                MsgCenterView.showBottomLoading(this.view);
                this.view.loadPage(nextPage);
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
