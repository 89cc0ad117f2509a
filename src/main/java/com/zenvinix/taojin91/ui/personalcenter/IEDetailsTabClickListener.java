/*
 * Maps clicks on the three tab views to indexes 0, 1 and 2, highlighting the tab and showing the
 * matching pager page. Clicks from any other view id do nothing.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.view.View;

import com.zenvinix.taojin91.R;

final class IEDetailsTabClickListener
    implements android.view.View.OnClickListener
{

    IEDetailsTabClickListener(IEDetailsView iedetailsview)
    {
        super();
        detailsView = iedetailsview;
    }

    final IEDetailsView detailsView;

    public final void onClick(View view)
    {
        switch (view.getId())
        {
        // The same index selects the pager page, so it has to match the order of
        // IEDetailsView.tabRoots.
        case R.id.tabAll:
            detailsView.selectTab(0);
            detailsView.showPage(0);
            return;

        case R.id.tabIncome:
            detailsView.selectTab(1);
            detailsView.showPage(1);
            return;

        case R.id.tabCosume:
            detailsView.selectTab(2);
            detailsView.showPage(2);
            return;
        }
    }
}
