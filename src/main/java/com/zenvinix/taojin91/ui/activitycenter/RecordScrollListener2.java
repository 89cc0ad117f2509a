/*
 * Keeps the record screen's header panel in step with the list scroll and loads the next page of
 * records when the list nears its end. The activity's loading flag blocks a second request until
 * the response path clears it.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

final class RecordScrollListener2 implements View.OnTouchListener, AbsListView.OnScrollListener {
    final ActivityRedpacketRecord activity;

    RecordScrollListener2(ActivityRedpacketRecord activity) {
        this.activity = activity;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 头部面板随列表滚动，偏移量不超过scrollThreshold
        int offset = Math.max(-activity.getScrollOffset(), activity.scrollThreshold);
        // The offset is the larger of the negated scroll offset and scrollThreshold. For example,
        // with scrollThreshold -120, a scroll offset of 50 moves the header by 50, and an offset
        // of 200 is held at 120.
        activity.updateFade(-offset);
        activity.headerPanel.scrollTo(0, -offset);

        // The next page is requested only when the list has rows, firstVisibleItem +
        // visibleItemCount - 2 equals the row count (for example 15 + 7 - 2 = 20 rows), and page <
        // pageCount.
        if (!activity.loading)
            if ((activity.adapter != null) && (activity.adapter.getCount() != 0) && (firstVisibleItem + visibleItemCount - 2 == activity.adapter.getCount()) && (activity.adapter.getPage() < activity.adapter.getPageCount())) {
                int page = activity.adapter.getPage() + 1;
                // When the current page is 0, page + 1 is 1, so nothing loads until the first page
                // has been recorded.
                if (page > 1) {
                    // loading is set before the request, so further scroll events during the
                    // request do not start it again.
                    activity.loading = true;
                    activity.loadingUi.showLoading();
                    //分页数据
                    activity.loadRecords(activity.type, page);
                }
            }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
