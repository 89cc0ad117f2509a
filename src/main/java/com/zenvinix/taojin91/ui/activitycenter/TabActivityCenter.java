/*
 * View for the activity-center tab: a two-page pager holding the activity list and the show-order
 * list under a title bar. Both pages are fed by requests whose results come back to onResult. The
 * constructor registers with RequestManager, wires the title bar and pager listeners, then
 * selects, shows and loads tab 0. tabLoaded records per tab whether a first page has arrived.
 * loadTab therefore requests only once per tab and afterwards just stops the loading indicator.
 * unregisterListener removes the registration added in the constructor.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagAtyListData;
import com.zenvinix.taojin91.data.tagShowOrderData;
import com.zenvinix.taojin91.storage.BitmapLoader;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TabActivityCenter extends RelativeLayout implements ResultCallback {
	ActivityCenterPage1 page1;
	ActivityCenterPage2 page2;
	/**
	 * Three slots, but only indexes 0 and 1 are ever set, by events 50 and 54.
	 */
	int[] tabLoaded = new int[3];

	private ViewPagerTitle titleBar;
	private ArrayList<View> pageViews;
	private CustomViewPager pager;
	private MainActivity mainActivity;

	/**
	 * Sends a like for a show order as event 75; onResult handles the gold reward.
	 */
	public static void likeOrder(String id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Sid", AppConfig.nickName);
		params.put("ShId", id);
		RequestManager.getInstance().sendRequest(75,
				"d=api2&c=ActivityUI&m=PostOrderLike", params);
	}

	public TabActivityCenter(MainActivity activity) {
		super(activity);
		this.mainActivity = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tab_activity_center, this);
		RequestManager.getInstance().addCallback(this);

		page1 = new ActivityCenterPage1(this.mainActivity, this);
		page2 = new ActivityCenterPage2(this.mainActivity, this);
		pageViews = new ArrayList<View>();
		pageViews.add(page1);
		pageViews.add(page2);

		titleBar = (ViewPagerTitle) findViewById(R.id.tabactivitycenter_title);

		titleBar.setData(new TabCenterSwitchListener(this), new int[] {
				R.string.activity_title, R.string.activity_title_luchy });
		pager = (CustomViewPager) findViewById(R.id.home_pager);
		pager.setAdapter(new ViewPagerAdapter(pageViews));
		pager.setOnPageChangeListener(new TabPageChangeListener(this));
		// A limit of 2 keeps both pages alive when switching between them.
		pager.setOffscreenPageLimit(2);

		selectTab(0);
		setCurrentPage(0);
		loadTab(0);

	}

	final void selectTab(int index) {
		titleBar.select(index);
		// Only the second page supplies a right-hand title action. Any other index passes -1 to
		// setTitleRight.
		if (index != 1) {
			mainActivity.setTitleRight(-1);
		} else {
			page2.setTopRight();
		}
	}

	final void loadTab(int tab) {
		if (this.tabLoaded[tab] == 0) {
			this.mainActivity.startLoading();
			switch (tab) {
			case 0:
				loadActivityList(1);
				break;
			case 1:
				loadOrderList(0, 1);
				break;
			}
		} else {
			this.mainActivity.stopLoading();
		}
	}

	public final void setCurrentPage(int tab) {
		pager.setCurrentItem(tab);
	}

	public final void loadOrderList(int uid, int pageNum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		// Uid is "0" when 0 is passed. Any other value is replaced by AppConfig.userAccount, so
		// the argument only chooses between these two.
		if (uid == 0) {
			params.put("Uid", uid + "");
		} else {
			params.put("Uid", AppConfig.userAccount + "");
		}
		params.put("PageNum", Integer.toString(pageNum));

		// Page 1 goes through requestInActivityForced with the main activity. Other pages use
		// ShowOrderCallback instead of the registered callback.
		if (pageNum == 1) {
			RequestManager.getInstance().requestInActivityForced(
					this.mainActivity, 54, "c=ActivityUI&m=GetShowOrderList1",
					params);
		} else {
			RequestManager.getInstance().sendRequestWithCallback(54,
					"c=ActivityUI&m=GetShowOrderList1", params,
					new ShowOrderCallback(this));
		}
	}

	@Override
	public final void onResult(int eventId, int resultCode, Object data) {
		switch (eventId) {
		case 50:
			DM.AtyListData = (tagAtyListData) Utils.fromJson(
					(JSONObject) data, tagAtyListData.class);
			// On a parsed list, tab 0 is marked loaded, page 1 is filled, and main tab 1 is marked
			// dirty.
			if (DM.AtyListData != null) {
				this.tabLoaded[0] = 1;
				page1.onDataLoaded(DM.AtyListData);
				this.mainActivity.markTabDirty(1);
			}
			break;
		case 54:
			DM.ShowOrderData = (tagShowOrderData) Utils.fromJson(
					(JSONObject) data, tagShowOrderData.class);
			if (DM.ShowOrderData != null) {
				this.tabLoaded[1] = 1;
				page2.onDataLoaded(DM.ShowOrderData);
			}
			break;
		case 55:
			if (data != null) {
				// Event 55 carries an already built tagOrderDetail rather than JSON, so it is cast
				// directly.
				tagShowOrderData.tagOrderDetail detail1 = (tagShowOrderData.tagOrderDetail) data;
				page2.onOrderUpdated(detail1);
			}
			break;
		case 71:
			// Result code 2 opens the lottery screen. Code 3 hides page 1's today badge and then
			// opens the daily share screen with from=2. Other codes do nothing.
			if (resultCode == 2) {
				ActivityNavigator.startActivity(this.mainActivity,
						LotteryActivity.class);
			} else if (resultCode == 3) {
				if (this.page1 != null) {
					this.page1.hideTodayBadge();
				}
				ActivityNavigator
						.startActivity(
								this.mainActivity,
								EverdayShareActivity.class,
								new BasicNameValuePair("from", "2"));
			}
			break;

		case 75:
			if (data != null) {
				JSONObject jobj = (JSONObject) data;
				// A positive gold value is added to AppConfig.pageIndex and shown in a toast; gold
				// 3, for example, adds 3. Zero or a missing value changes nothing.
				int vmoney = jobj.optInt("gold");
				if (vmoney > 0) {
					AppConfig.pageIndex += vmoney;
					final String prompt = String.format(
							BitmapLoader.getInstance().getStringById(
									R.string.tip_like_vmoney_added), vmoney + "");
					ToastHelper.getInstance().showTextWithDuration(prompt, 0);
				}
			}
			break;
		}
	}

	/**
	 * Returns whatever page2.closePicBrowserIfOpen returns, and false when page2 is null.
	 */
	public final boolean handleBackPressed() {
		if (this.page2 != null) {
			return this.page2.closePicBrowserIfOpen();
		}
		return false;
	}

	public final void unregisterListener() {
		RequestManager.getInstance().removeCallback(this);
	}

	public final void loadActivityList(int pageNum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("PageNum", Integer.toString(pageNum));
		// Page 1 goes through requestInActivity and arrives in onResult as event 50. Later pages
		// use AtyListCallback.
		if (pageNum == 1) {
			RequestManager.getInstance().requestInActivity(this.mainActivity,
					50, "c=ActivityUI&m=GetActList1", params);
		} else {
			RequestManager.getInstance().sendRequestWithCallback(50,
					"c=ActivityUI&m=GetActList1", params,
					new AtyListCallback(this));
		}
	}

}
