/*
 * Loads the next page of prize records when the list is scrolled to its end, and calls
 * cancelImageLoads each time scrolling becomes idle.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.widget.AbsListView;

final class RecordScrollListener implements AbsListView.OnScrollListener {
   final ActivityGuessRecord record;

   RecordScrollListener(ActivityGuessRecord record) {
      this.record = record;
   }

   public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      // Fires when the last visible index equals the count while nothing is loading and pages
      // remain. For example, count 20, first item 11 and 10 visible items give 20.
      if(!this.record.loading && this.record.adapter != null && this.record.adapter.getCount() != 0 && firstVisibleItem + visibleItemCount - 1 == this.record.adapter.getCount() && this.record.adapter.getCurrentPage() < this.record.adapter.getTotalPages()) {
         int targetPage = this.record.adapter.getCurrentPage() + 1;
         // Requires currentPage to be at least 1, so no request starts here before a first page
         // has been stored.
         if(targetPage > 1) {
            this.record.showLoadingMore();
            this.record.markLoading();
            this.record.requestPrizeList(targetPage);
         }
      }

   }

   public final void onScrollStateChanged(AbsListView view, int scrollState) {
      if(scrollState == 0) {
         this.record.cancelImageLoads();
      }

   }
}
