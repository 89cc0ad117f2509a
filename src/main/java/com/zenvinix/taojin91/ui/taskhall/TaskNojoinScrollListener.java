/*
 * Pages the not-joined task list as the user scrolls. When the last visible position passes the
 * adapter's item count, it requests the next page through the task hall view. It sets the view's
 * canLoad flag and shows the bottom loading UI before the request. When scrolling comes to rest,
 * it asks the view to redraw its list.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.widget.AbsListView;

import com.zenvinix.taojin91.util2.DebugLog;

final class TaskNojoinScrollListener implements AbsListView.OnScrollListener
{
    final TaskNojoinView taskView;

    TaskNojoinScrollListener(TaskNojoinView view)
    {
        taskView = view;
    }

    @Override
    public final void onScroll(AbsListView absListView, int i, int j, int k)
    {
        // request the next page once the list has been scrolled past its last item
        if (!taskView.canLoad && taskView.adapter != null && taskView.adapter.getCount() != 0 && (i + j) - 1 == taskView.adapter.getCount())
        {
            TaskHallAdapter taskhalladapter = taskView.adapter;
            // Page counters are static on TaskHallAdapter, so the adapter instances read here are
            // not used. No request is made once the current page reaches the max page.
            if (TaskHallAdapter.getCurPage() < TaskHallAdapter.getMaxPage())
            {
                TaskHallAdapter taskhalladapter1 = taskView.adapter;
                // Example: with curPage 1 and maxPage 3, page 2 is requested.
                int l = TaskHallAdapter.getCurPage() + 1;
                DebugLog.logDebug((new StringBuilder("reqPage:")).append(l).toString());
                if (l > 1)
                {
                    // canLoad is set before the request. While it is true, later scroll callbacks
                    // fail the first test and send no duplicate request.
                    taskView.canLoad = true;
                    taskView.bottomLoadingUI.showLoading();
                    taskView.taskHallView.loadNoJoinPage(l);
                }
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // State 0 is SCROLL_STATE_IDLE, so the list refreshes only once scrolling has stopped.
        if (i == 0)
        {
            taskView.refreshList();
        }
    }
}
