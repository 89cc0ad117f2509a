/*
 * Loads further pages of the joined list as the user scrolls to its end, and asks the owner to
 * recycle list images once scrolling stops. Item clicks are accepted but ignored.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.zenvinix.taojin91.util2.DebugLog;

final class JoinListScrollListener
  implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
  final TaskJoinViewNew owner;

  JoinListScrollListener(TaskJoinViewNew paramTaskJoinViewNew)
  {
    this.owner = paramTaskJoinViewNew;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
  }

  @Override
  public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    boolean bool1 = this.owner.canLoadMore;
    // request the next page once the end of the list is visible
    if ((!bool1) && (this.owner.adapter != null) && (this.owner.adapter.getCount() != 0)
        && (paramInt1 + paramInt2 - 1 == this.owner.adapter.getCount()))
    {
      int m = JoinListAdapter.getCurrentPage();
      int n = JoinListAdapter.getTotalPage();
      if (m < n)
      {
        int i1 = JoinListAdapter.getCurrentPage() + 1;
        DebugLog.logDebug("reqPage:" + i1);
        // Since the next page is currentPage + 1, this rules out currentPage 0; page 1 is never
        // requested from here.
        if (i1 > 1)
        {
          TaskJoinViewNew.showBottomLoading(this.owner);
          TaskJoinViewNew.resetUpdate(this.owner);
          this.owner.tabHall.loadJoinedPage(i1);
        }
      }
    }
  }

  @Override
  public final void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // 0 is SCROLL_STATE_IDLE.
    if (paramInt == 0)
      this.owner.recycleListImages();
  }
}
