/*
 * Requests the next page of the current tab's log when its list is scrolled to the end, using that
 * tab's adapter for the page counts.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.widget.AbsListView;

import com.zenvinix.taojin91.util2.DebugLog;

final class IEDetailsScrollListener
    implements android.widget.AbsListView.OnScrollListener
{

    IEDetailsScrollListener(IEDetailsView iedetailsview)
    {
        super();
        detailsView = iedetailsview;
    }

    final IEDetailsView detailsView;

    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
        // currentTab is checked before indexing adapters. The end test fires when first visible
        // plus visible count minus one equals the item count, and only while getCurrentPage is
        // below getTotalPages.
        if (detailsView.currentTab >= 0 && detailsView.adapters[detailsView.currentTab] != null && detailsView.adapters[detailsView.currentTab]
                .getCount() != 0 && (i + j) - 1 == detailsView.adapters[detailsView.currentTab].getCount() && detailsView
                .adapters[detailsView.currentTab]
                .getCurrentPage() < detailsView.adapters[detailsView.currentTab].getTotalPages())
        {
            int l = 1 + detailsView.adapters[detailsView.currentTab].getCurrentPage();
            DebugLog.logDebug((new StringBuilder("reqPage:")).append(l).toString());
            // A current page of 0 gives 1, which is skipped, so page 1 is never requested from
            // here.
            if (l > 1)
            {
                IEDetailsView.showBottomLoading(detailsView, detailsView.currentTab);
                detailsView.loadLog(detailsView.currentTab, l);
            }
        }
    }

    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
    }
}
