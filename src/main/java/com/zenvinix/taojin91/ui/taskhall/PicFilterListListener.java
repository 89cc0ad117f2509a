/*
 * List listener for the screenshot picker: a tap records the chosen position and leaves the page,
 * and image loading waits until scrolling stops.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

final class PicFilterListListener implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    final PicFilterActivity activity;

    PicFilterListListener(PicFilterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // selectedIndex is set before onTitleBackClick, so it is already in place when the page
        // closes.
        this.activity.selectedIndex = position;
        this.activity.onTitleBackClick();
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is SCROLL_STATE_IDLE, so visible images load only once the list comes to rest and not
        // during flings.
        if(scrollState == 0) {
            PicFilterActivity.loadVisibleImages(this.activity);
        }
    }
}
