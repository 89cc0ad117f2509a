/*
 * Task hall view with two pager pages: index 0 is the not-joined list (TaskNojoinView) and index 1
 * is the joined list (TaskJoinViewNew), with tab titles in the same order. The view registers as a
 * RequestManager callback. onResult routes uid 11 (GetApps1 with Join "0"), uid 18 (GetApps2) and
 * uid 13 (an app id) to the two child views. pageLoaded and lastLoadTime, indexed by tab, let
 * refreshTab skip reloading until a tab's data is older than AppConfig.lastSyncTime seconds.
 * release unregisters the callback and resets both child views.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.data.tagTaskAppData.tagTaskAppDataApps;
import com.zenvinix.taojin91.data.tagTaskJoinListData;
import com.zenvinix.taojin91.data.tagTaskJoinListData.tagTaskJoinListItem;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.ui.activitycenter.ViewPagerAdapter;
import com.zenvinix.taojin91.ui.activitycenter.ViewPagerTitle;
import com.zenvinix.taojin91.util2.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//任务大厅
public class TabTaskHallViewNew extends RelativeLayout implements ResultCallback {
	private ViewPagerTitle titleIndicator;// 选项卡头
	private ViewPager viewPager;
	private ArrayList<View> pages;
	TaskJoinViewNew joinView;
	TaskNojoinView noJoinView;
	/**
	 * 0 means the tab must be fetched and 1 means it is loaded; markLoaded is the only place that
	 * sets it to 1.
	 */
	private int[] pageLoaded = new int[2];
	/**
	 * Starts at 0, so the first refreshTab for a tab always counts as stale.
	 */
	public long[] lastLoadTime = new long[2];
	private MainActivity mainActivity;

	public TabTaskHallViewNew(MainActivity context) {
		super(context);
		this.mainActivity = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.group_middle, this);
		RequestManager.getInstance().addCallback(this);
		this.joinView = new TaskJoinViewNew(this.mainActivity, this);
		this.noJoinView = new TaskNojoinView(this.mainActivity, this);
		this.pages = new ArrayList<View>();
		// Insertion order fixes the tab index: noJoinView is page 0 and joinView is page 1.
		this.pages.add(noJoinView);
		this.pages.add(joinView);
		titleIndicator = (ViewPagerTitle) findViewById(R.id.viewpager_title);
		titleIndicator.setData(new TabSwitchListener(this),
				new int[] { R.string.gowash_title2, R.string.gowash_title1 });
		viewPager = (ViewPager) this.findViewById(R.id.middle_viewpager);
		viewPager.setAdapter(new ViewPagerAdapter(pages));
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
		// With two pages, a limit of 1 keeps the page that is not shown alive.
		viewPager.setOffscreenPageLimit(1);
		// The constructor shows tab 0 and starts loading it right away.
		this.selectTab(0);
		this.switchToTab(0);
		this.refreshTab(0);
	}

	// 选择指定的选项卡
	final void selectTab(int tab) {

		titleIndicator.select(tab);
		if (tab == 0)
			this.mainActivity.updateTitle();
		else
			this.mainActivity.refreshTitleBar();
	}

	// 刷新指定的选项卡
	final void refreshTab(int tab) {

		// For example, with lastSyncTime 60, data loaded more than 60000 ms ago is reset and
		// fetched again.
		if (System.currentTimeMillis() - this.lastLoadTime[tab] > AppConfig.lastSyncTime * 1000L) {
			pageLoaded[tab] = 0;
			if(tab==0)
				noJoinView.reset();
			else
				joinView.resetUpdate();
		}
		if (pageLoaded[tab] == 0) {
			this.mainActivity.startLoading();
			switch (tab) {
			case 0:
				// This list starts at page 0; non-zero pages take the callback path in
				// loadNoJoinPage.
				this.loadNoJoinPage(0);
				break;
			case 1:
				this.loadJoinedPage(0);
				break;
			}
		} else
			this.mainActivity.stopLoading();
	}

	// 释放无用页面
	public final void release() {
		RequestManager.getInstance().removeCallback(this);
		joinView.resetUpdate();
		noJoinView.reset();
	}

	// 跳转到指定选项卡
	public final void switchToTab(int tab) {

		// Indexes above 1 are ignored, since the pager has only two pages.
		if(tab<=1){
			viewPager.setCurrentItem(tab);
			if(tab==0)
				this.mainActivity.updateTitle();
			else
				this.mainActivity.refreshTitleBar();
		}
	}

	@Override
	public final void onResult(int uid, int key, Object result) {
		switch (uid) {
		case 11:
			tagTaskAppData appListData = Utils.fromJson(
					(JSONObject) result, tagTaskAppData.class);
			if (appListData != null) {
				if (appListData.Join.equals("0")) {
					if (appListData != null
							&& appListData.Apps.size() > 0) {
						for (tagTaskAppData.tagTaskAppDataApps app : appListData.Apps) {
							// Each listed app is registered with DownloadManager, and AppSize is
							// passed as text.
							DownloadManager.getInstance().addTask(app.AppId, app.AppName,app.AppBao,Double.toString(app.AppSize));
						}
					}
					this.noJoinView.setData(appListData);
					// Only the not-joined tab marks the main activity's tab as dirty and then
					// requests the extra award.
					markLoaded(0);
					this.mainActivity.markTabDirty(0);

					requestExtraAward();
				}
			}
			break;
		// Joined-list replies have no Join check, and they mark tab 1 as loaded without requesting
		// an extra award.
		case 18:
			tagTaskJoinListData joinListData = Utils
					.fromJson((JSONObject) result,
							tagTaskJoinListData.class);
			if (joinListData != null) {
				if (joinListData != null
						&& joinListData.Apps.size() > 0) {
					for (tagTaskJoinListData.tagTaskJoinListItem app : joinListData.Apps) {
						DownloadManager.getInstance().addTask(app.AppId, app.AppName,app.AppBao,Double.toString(app.AppSize));
					}
				}
				this.joinView.onJoinListLoaded(joinListData);
				markLoaded(1);
			}
			break;
		case 13:
			// The result must be a decimal string, or parseInt throws NumberFormatException.
			int appId = Integer.parseInt((String) result);
			if (joinView != null)
				joinView.setUpdateAppId(appId, key);
			if (noJoinView != null)
				noJoinView.setUpdateAppId(appId);
			break;
		}
	}

	private void markLoaded(int type) {

		this.pageLoaded[type] = 1;
		lastLoadTime[type] = System.currentTimeMillis();
	}

	public final void refreshCurrentPage() {

		// Only the page currently shown is refreshed.
		switch (this.viewPager.getCurrentItem()) {
		case 0:
			if (noJoinView != null)
				noJoinView.refreshUpdateApp();
			break;
		case 1:
			if (joinView != null)
				joinView.refreshUpdatedApp();
			break;
		}
	}

	// 初始化未参与选项卡
	public final void loadNoJoinPage(int pageNum) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("PageNum", Integer.toString(pageNum));
		params.put("Join", "0");
		// Page 0 goes through requestInActivityForced on the main activity; other pages use
		// TaskAppDataCallback.
		if (pageNum == 0)
			RequestManager.getInstance().requestInActivityForced(
					this.mainActivity,
					11,
					"c=GoldWashingUI&m=GetApps1", params);
		else
			RequestManager.getInstance().sendRequestWithCallback(
					11,
					"c=GoldWashingUI&m=GetApps1", params,
					new TaskAppDataCallback(this));
	}

	public final void requestExtraAward() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("reqBy", "noJoin");
		RequestManager.getInstance().sendRequestWithCallback(
				335, "extra_award", params,
				new ExtraAwardCallback(this));
	}

	// 初始化已参与选项卡
	public final void loadJoinedPage(int pageNum) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("PageNum", Integer.toString(pageNum));
		params.put("Join", "1");
		if (pageNum == 0) {
			// When DM.joinAppData holds a page newer than the adapter's current page, that cached
			// data is shown and cleared instead of being requested.
			if (DM.joinAppData.CurPage > JoinListAdapter.currentPage) {
				this.joinView.onJoinListLoaded(DM.joinAppData);
				DM.joinAppData.ClearData();
			} else
				RequestManager.getInstance().requestInActivityForced(
						this.mainActivity,
						18,
						"c=GoldWashingUI&m=GetApps2", params);
		} else
			RequestManager.getInstance().sendRequestWithCallback(
					18,
					"c=GoldWashingUI&m=GetApps2", params,
					new TaskJoinListCallback(this));
	}

	public void setQuickDownIcon() {

		if (this.viewPager.getCurrentItem() == 0)
			this.mainActivity.updateTitle();
		else
			this.mainActivity.refreshTitleBar();
	}
}
