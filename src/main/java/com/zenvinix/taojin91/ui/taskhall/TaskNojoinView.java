/*
 * Shows a paged list of task apps in a ListView inflated from a layout and backed by a
 * TaskHallAdapter. Server pages arrive through setData, which ends the loading state, empties the
 * adapter on page 1, passes the page on and re-lays out the list. refreshUpdateApp sends up to two
 * requests, and their replies go to callback objects that hold this view.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.data.tagTaskAppData.tagTaskAppDataApps;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;

import java.util.HashMap;
import java.util.Map;

public class TaskNojoinView extends RelativeLayout {
	private MainActivity activity;
	private ListView listView;
	private TaskNojoinScrollListener scrollListener;
	ListViewBottomLoadingUI bottomLoadingUI;
	TaskHallAdapter adapter;
	TabTaskHallViewNew taskHallView;
	/**
	 * Starts true; stopLoading and setData clear it, and nothing in this class sets it back.
	 */
	boolean canLoad = true;
	/**
	 * Zero means no app is waiting for a by-id refresh; reset puts it back to zero.
	 */
	int updateAppId = 0;

	/**
	 * Only calls the superclass, so the list and adapter stay null and refreshList and reset do
	 * nothing on such an instance.
	 */
	public TaskNojoinView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TaskNojoinView(MainActivity at, TabTaskHallViewNew view) {
		super(at);

		activity = at;
		taskHallView = view;
		LayoutInflater inflater = (LayoutInflater) at
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root has to come first so that findViewById below finds the list.
		inflater.inflate(R.layout.view_task_nojoin, this);

		scrollListener = new TaskNojoinScrollListener(this);
		listView = (ListView) findViewById(R.id.listview_nojoin_content);
		bottomLoadingUI = new ListViewBottomLoadingUI(listView);

		adapter = new TaskHallAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
	}

	final void refreshList() {
		if (listView != null) {
			ImageUtils.postLayout(listView);
		}
	}

	public final void stopLoading() {
		canLoad = false;
		bottomLoadingUI.hideLoading();
	}

	/**
	 * The loading UI and canLoad are cleared before the null guard, so even a null reply ends
	 * loading. CurPage 1 empties the adapter first, so a refetched first page replaces the old
	 * rows. MaxPage is set on the adapter class, not on this instance.
	 */
	public final void setData(tagTaskAppData info) {
		activity.hideSpinner();
		canLoad = false;
		bottomLoadingUI.hideLoading();
		if (adapter == null || listView == null || info == null) {
			return;
		}

		if (info.CurPage == 1) {
			adapter.reset();
		}

		TaskHallAdapter.setMaxPage(info.MaxPage);
		adapter.setData(info.enableExtraAward, info.Apps, info.CurPage);
		refreshList();
	}

	public final void reset() {
		updateAppId = 0;
		if (adapter != null) {
			adapter.reset();
		}
	}

	/**
	 * The by-id request runs only after setUpdateAppId has given a nonzero id; the debug refetch
	 * below is independent of it.
	 */
	public final void refreshUpdateApp() {
		if (updateAppId != 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("sid", AppConfig.nickName);
			params.put("Id", "" + updateAppId);
			RequestManager.getInstance().sendRequestWithCallback(
					17,
					"c=GoldWashingUI&m=GetAppById", params,
					new NojoinDataCallback(this));
		}

		// Reads the first adapter row; page 0 of not-joined apps is refetched only when that row
		// has AppId 0 and debug mode is on.
		tagTaskAppDataApps app = (tagTaskAppDataApps) adapter.getItem(0);
		if (app != null && app.AppId == 0 && AppConfig.isDebugMode) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("sid", AppConfig.nickName);
			params.put("PageNum", Integer.toString(0));
			params.put("Join", "0");
			RequestManager.getInstance().sendRequestWithCallback(
					11, "c=GoldWashingUI&m=GetApps1", params,
							new NojoinRefreshCallback(this, app));
		}
	}

	public void setExtraPic(String extraPic) {
		if (adapter != null) {
			adapter.setExtraPic(extraPic);
		}
	}

	public void setUpdateAppId(int updateAppId) {
		this.updateAppId = updateAppId;
	}
}
