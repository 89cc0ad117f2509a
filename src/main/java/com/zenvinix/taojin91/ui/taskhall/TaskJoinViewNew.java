package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagTaskJoinListData;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the tasks the user has joined, inside the task hall tab. Pages go to the shared
 * JoinListAdapter lists.
 */
public class TaskJoinViewNew extends RelativeLayout {
	private MainActivity activity;
	private ListView listView;
	ListViewBottomLoadingUI bottomLoadingUI;
	JoinListAdapter adapter;
	RelativeLayout emptyView;
	TabTaskHallViewNew tabHall;
	/**
	 * Set while a further page is being fetched, so the scroll listener asks only once.
	 */
	boolean canLoadMore;
	/**
	 * The app to look up again by GetAppById; 0 means none.
	 */
	int updateAppId;

	public TaskJoinViewNew(MainActivity at, TabTaskHallViewNew view) {
		super(at);
		activity = at;
		tabHall = view;
		LayoutInflater inflater = (LayoutInflater) at.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_task_join, this);
		listView = (ListView) findViewById(R.id.listview_join_content);
		emptyView = (RelativeLayout) findViewById(R.id.task_emptyView);
		emptyView.setVisibility(View.GONE);
		bottomLoadingUI = new ListViewBottomLoadingUI(listView);
		adapter = new JoinListAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new JoinListScrollListener(this));
	}

	static void finishLoading(TaskJoinViewNew view) {
		view.canLoadMore = false;
	}

	static void hideBottomLoading(TaskJoinViewNew view) {
		view.bottomLoadingUI.hideLoading();
	}

	static void showBottomLoading(TaskJoinViewNew view) {
		view.canLoadMore = true;
		view.bottomLoadingUI.showLoading();
	}

	static void resetUpdate(TaskJoinViewNew view) {
		view.updateAppId = 0;
	}

	/**
	 * Forgets the pending app and every loaded page.
	 */
	public final void resetUpdate() {
		updateAppId = 0;
		adapter.clear();
	}

	final void recycleListImages() {
		ImageUtils.postLayout(listView);
	}

	/**
	 * Page 1 starts the list over; later pages are appended. An empty first page shows the empty
	 * view.
	 */
	public final void onJoinListLoaded(tagTaskJoinListData data) {
		activity.stopLoading();
		finishLoading(this);
		hideBottomLoading(this);
		if (data.CurPage == 1) {
			adapter.clear();
		}
		JoinListAdapter.setTotalPage(data.MaxPage);
		adapter.setPageData(data.Apps, data.CurPage);
		emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		recycleListImages();
	}

	public final void setUpdateAppId(int appId, int key) {
		updateAppId = appId;
	}

	/**
	 * Looks up the pending app again (request 17); JoinListCallback merges the answer.
	 */
	public final void refreshUpdatedApp() {
		if (updateAppId != 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("sid", AppConfig.nickName);
			params.put("Id", "" + updateAppId);
			RequestManager.getInstance().sendRequestWithCallback(17, "c=GoldWashingUI&m=GetAppById", params,
					new JoinListCallback(this));
		}
	}
}
