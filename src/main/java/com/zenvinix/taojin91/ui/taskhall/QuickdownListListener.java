/*
 * Click and scroll listener for the quick download page: the buttons go back, reload, or download
 * the checked apps, and scrolling asks for the next page of apps. Paging is based on the adapter's
 * count, current page and max page, and it runs only while the activity's canLoad flag is false.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;
import android.widget.AbsListView;

import com.zenvinix.taojin91.R;

final class QuickdownListListener implements View.OnClickListener, AbsListView.OnScrollListener {
    final QuickdownActivity activity;

    QuickdownListListener(QuickdownActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_quickdown_back: {
                // The cancel report is sent before the page closes.
                QuickdownActivity.reportDownload("cancel");
                this.activity.onTitleBackClick();
                break;
            }
            case R.id.refresh: {
                this.activity.adapter.reload();
                break;
            }
            case R.id.quickdown_download: {
                this.activity.adapter.downloadChecked();
                break;
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(!this.activity.canLoad) {
            // Index of the last visible row; for example, a first row of 10 with 6 visible gives
            // 15.
            int lastVisible = (firstVisibleItem + visibleItemCount) - 1;
            if(this.activity.adapter != null) {
                // This branch is taken unless the list has items, the last visible index equals
                // the count, and pages remain.
                if(this.activity.adapter.getCount() == 0
                        || lastVisible != this.activity.adapter.getCount()
                        || this.activity.adapter.getCurrentPage() >= this.activity.adapter.getMaxPage()) {
                    // An empty adapter with pages left still loads the next page.
                    if(this.activity.adapter.getCount() == 0
                            && (this.activity.adapter.getCurrentPage() < this.activity.adapter.getMaxPage())) {
                        int nextPage = this.activity.adapter.getCurrentPage() + 1;
                        // nextPage must exceed 1, so a current page of 0 never triggers a load
                        // from this listener.
                        if(nextPage > 1) {
                            QuickdownActivity.showBottomLoading(this.activity);
                            QuickdownActivity.enableLoadMore(this.activity);
                            this.activity.loadAppPage(nextPage);
                        }
                    }
                }
                else {
                    // Reached when scrolled to an index equal to the count with pages left; for
                    // example, a count of 15 on page 1 of 3 with last visible 15 loads page 2.
                    int nextPage = this.activity.adapter.getCurrentPage() + 1;
                    if(nextPage > 1) {
                        QuickdownActivity.showBottomLoading(this.activity);
                        QuickdownActivity.enableLoadMore(this.activity);
                        this.activity.loadAppPage(nextPage);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == 0) {
            // Images load only when scrolling goes idle (state 0).
            QuickdownActivity.loadVisibleImages(this.activity);
        }
    }
}
