/*
 * Loads the next page of AwardView's list when scrolling reaches its end, but only while the
 * adapter's getPageNum is below its getTabType.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.widget.AbsListView;

final class AwardScrollListener
	implements android.widget.AbsListView.OnScrollListener
{

	final AwardView awardView;

	AwardScrollListener(AwardView awardView1)
	{
		super();
		awardView = awardView1;
	}

	public final void onScroll(AbsListView abslistview, int i, int j, int k)
	{
		// The end test compares the last visible position with the item count. Example: with 20
		// items, a first visible row of 15 and 6 rows visible, 15+6-1 = 20, so the next page is
		// requested.
		if (awardView.adapter != null && awardView.adapter.getCount() != 0 && (i + j) - 1 == awardView.adapter.getCount() && awardView.adapter.getPageNum() < awardView.adapter
				.getTabType())
		{
			int l = 1 + awardView.adapter.getPageNum();
			// A page number of 0 yields 1, which is skipped, so only pages from 2 up are loaded
			// here.
			if (l > 1)
			{
				AwardView.showBottomLoading(awardView);
				awardView.loadPage(l);
			}
		}
	}

	public final void onScrollStateChanged(AbsListView abslistview, int i)
	{
	}
}
