/*
 * Loads further comment pages as the detail list scrolls to its end, and calls scrollListToTop
 * when scrolling stops.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.widget.AbsListView;

final class DetailScrollListener implements AbsListView.OnScrollListener {
  final ActivityDetailActivity activity;

  DetailScrollListener(ActivityDetailActivity activitydetailactivity) {
    super();
    activity = activitydetailactivity;
  }

  @Override
  public final void onScroll(AbsListView abslistview, int i, int j, int k) {
    // All conditions must hold: comments shown, no load running, pages and rows known, the last
    // visible index equal to getCount, and pages left. For example, first 5 with 8 visible gives
    // 12, matching 12 rows.
    if(activity.commentIsShow != 0 && !activity.isFirstLoad && activity.adapter != null && activity.adapter.getTotalPages() != 0 && activity.adapter.getCount() != 0 && (i + j) - 1 == activity.adapter.getCount() && activity.adapter.getCurrentPage() < activity.adapter.getTotalPages()) {
      i = 1 + activity.adapter.getCurrentPage();
      if(i > 1) {
        activity.loadingUi.showLoading();
        // Set before loadPage so later scroll events start no second request;
        // ActivityDetailLoadCallback.onError clears it.
        activity.isFirstLoad = true;
        activity.loadPage(i);
        return;
      }
    }
  }

  @Override
  public final void onScrollStateChanged(AbsListView abslistview, int i) {
    if(i == 0) {
      activity.scrollListToTop();
    }
  }
}
