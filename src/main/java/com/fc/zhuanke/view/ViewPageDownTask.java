/*
 * Shows a paged list of download tasks through a DownTaskAdapter and asks the owning
 * TaskListActivity for more pages. The activity reports results back through bindTaskData or
 * onLoadError. bindTaskData turns each page into typed list items and appends them: type 3 for
 * apps, 4 for recommendations, and 1 or 2 as a no-apps marker, while setPicTaskData adds type 0.
 * The shared loading flag blocks a second page request until one of those callbacks clears it.
 * onDownloadFinished followed by retryLoad reloads page 1 and arms a one-time prompt for its first
 * task.
 */
package com.fc.zhuanke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fc.zhuanke.R;
import com.fc.zhuanke.adapter.DownTaskAdapter;
import com.fc.zhuanke.model.tagDownPicTaskData;
import com.fc.zhuanke.model.tagDownTaskListData;
import com.fc.zhuanke.model.tagDownTaskListItem;
import com.fc.zhuanke.model.tagNewPlayTaskListItem;
import com.fc.zhuanke.model.tagRecommendTaskItem;
import com.fc.zhuanke.ui.TaskListActivity;
import com.fclib.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ViewPageDownTask extends RelativeLayout {

	private DownTaskAdapter adapter;
	private ListView listView;
	private ListViewBottomLoadingUI bottomLoadingUI;
	private TaskListActivity activity;
	private ScrollListener scrollListener;

	private List<tagRecommendTaskItem> recommendTasks;

	private boolean promoPending;
	private boolean loadPending;

	// 已下载任务如果已经有第一页列表
	private boolean hasAppTasks;

	/**
	 * Starts true so scrolling cannot request a page before the first bindTaskData or onLoadError.
	 */
	private boolean loading = true;

	/**
	 * This constructor skips inflation, so adapter, listView and activity stay null and the
	 * null-guarded methods do nothing.
	 */
	public ViewPageDownTask(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPageDownTask(TaskListActivity activity) {
		super(activity);

		this.activity = activity;

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tasklist_downpage, this);

		initViews();

	}

	private void initViews() {

		listView = (ListView) findViewById(R.id.downlist);
		bottomLoadingUI = new ListViewBottomLoadingUI(listView);
		adapter = new DownTaskAdapter(activity);
		listView.setAdapter(adapter);

		scrollListener = new ScrollListener();
		listView.setOnScrollListener(scrollListener);
	}

	class ScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Visible rows are redrawn only once scrolling stops, not on every scroll frame.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				refreshListView();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// 加载第2页以后时
			if (loading)
				return;

			if (adapter == null || adapter.getCount() == 0)
				return;

			// 底部加载条可见时加载下一页
			int scrolledLastItem = firstVisibleItem + visibleItemCount - 1;

			// Matches only when the position just past the last adapter item is on screen; e.g.
			// first 8 plus visible 5 minus 1 gives 12, which equals a count of 12.
			if (scrolledLastItem == adapter.getCount() && adapter.getCurPage() < adapter.getMaxPage()) {
				int loadPage = adapter.getCurPage() + 1;

				// Only pages 2 and up are requested from scrolling; page 1 comes from retryLoad.
				if (loadPage > 1) {
					showLoading();
					loading = true;
					activity.loadDownTaskPage(loadPage, false);
				}
			}
		}
	}

	public void clearTasks() {
		if (adapter != null) {
			adapter.clearItems();
		}
	}

	public void notifyAdapterChanged() {
		if (adapter != null) {
			adapter.refreshItems();
		}
	}

	public void refreshItem(int task_id) {
		if (adapter != null) {
			adapter.refreshItem(task_id);
		}
	}

	public void resetAdapter() {
		if (adapter != null) {
			adapter.reset();
		}
	}

	public void retryLoad() {
		// Acts only when the last onDownloadFinished passed updateList true, and it also arms the
		// prompt for the reloaded first page.
		if (loadPending) {
			promoPending = true;
			loadPending = false;
			activity.loadDownTaskPage(1, true);
		}
	}

	public void setPicTaskData(tagDownPicTaskData picTaskData) {
		if (adapter != null && listView != null) {
			// A type 0 item is added only when JTNum is positive.
			if (picTaskData != null && picTaskData.JTNum > 0) {
				List<tagNewPlayTaskListItem> tasks = new ArrayList<tagNewPlayTaskListItem>();
				tagNewPlayTaskListItem taskItem = new tagNewPlayTaskListItem();
				taskItem.type = 0;
				taskItem.picTaskData = picTaskData;

				tasks.add(taskItem);
				adapter.addItems(tasks, true);
			}
		}
	}

	public void bindTaskData(tagDownTaskListData taskData) {
		loading = false;
		// The bottom loading view stays visible while pages remain, or when no data came back.
		if (taskData == null || taskData.curPage < taskData.maxPage) {
			showLoading();
		} else {
			hideLoading();
		}
		if (adapter != null && listView != null && taskData != null) {
			// Page 1 clears the list and stores the recommendations, which are shown only once the
			// last page arrives.
			if (taskData.curPage == 1) {
				adapter.clearItems();
				recommendTasks = taskData.Tui;
				hasAppTasks = false;
			}

			adapter.setMaxPage(taskData.maxPage);
			adapter.setCurPage(taskData.curPage);

			List<tagNewPlayTaskListItem> tasks = new ArrayList<tagNewPlayTaskListItem>();

			if (taskData.appList != null && taskData.appList.size() > 0) {
				int taskCnt = taskData.appList.size();
				for (int i = 0; i < taskCnt; i++) {
					tagNewPlayTaskListItem taskItem = new tagNewPlayTaskListItem();
					taskItem.type = 3;
					taskItem.taskListItemData = taskData.appList.get(i);
					// Because hasAppTasks stays true after the first non-empty page, only the very
					// first app across all pages gets isFirst.
					if (i == 0 && !hasAppTasks) {
						taskItem.taskListItemData.isFirst = true;
					}

					tasks.add(taskItem);
				}
				hasAppTasks = true;
			}

			// On the last page with no apps at all, one marker item is added, type 2 if
			// recommendations exist and type 1 otherwise, followed by the type 4 recommendations.
			if (taskData.curPage >= taskData.maxPage) {
				if (!hasAppTasks) {
					tagNewPlayTaskListItem taskItem = new tagNewPlayTaskListItem();
					if (recommendTasks != null && recommendTasks.size() != 0) {
						taskItem.type = 2;
					} else {
						taskItem.type = 1;
					}

					tasks.add(taskItem);
				}

				if (recommendTasks != null && recommendTasks.size() > 0) {
					int taskCnt = recommendTasks.size();
					for (int i = 0; i < taskCnt; i++) {
						tagNewPlayTaskListItem taskItem = new tagNewPlayTaskListItem();
						taskItem.type = 4;
						taskItem.recommendTaskItemData = recommendTasks.get(i);

						if (i == 0)
							taskItem.recommendTaskItemData.isFirst = true;

						tasks.add(taskItem);
					}
				}
			}

			adapter.addItems(tasks, false);

			if (tasks.size() > 0) {
				refreshListView();
			}
		}

		// promoPending is cleared even when no prompt is shown. A prompt needs tab 0 and a first
		// app of this page with State 0 and a non-zero Quota.
		if (adapter != null && promoPending) {
			promoPending = false;
			if (activity.getCurrentTabIndex() == 0) {
				if (taskData != null && taskData.appList != null && taskData.appList.size() > 0) {
					tagDownTaskListItem nodeData = taskData.appList.get(0);
					if (nodeData.State == 0 && nodeData.Quota != 0) {
						adapter.promptTask(ViewPageDownTask.this, nodeData);
					}
				}
			}
		}
	}

	public void onDownloadFinished(String appID, boolean updateList) {
		// Kept so that a later retryLoad knows whether to reload page 1.
		loadPending = updateList;
		if (adapter != null) {
			LogUtil.log("tag", "down task finish delete appid==" + appID);
			adapter.removeTask(appID);
		}
	}

	public void onLoadError() {
		promoPending = false;
		// Clearing loading lets the next scroll to the bottom retry the page.
		loading = false;
		showLoading();
	}

	private void showLoading() {
		bottomLoadingUI.show();
	}

	private void hideLoading() {
		bottomLoadingUI.hide();
	}

	private void refreshListView() {
		if (listView != null) {
			ListViewHelper.refreshVisibleItems(listView);
		}
	}
}
