/*
 * Award center tab, a view hosted by MainActivity. The constructor inflates the layout, registers
 * for replies and requests the first page of the award list as message 101. The first usable 101
 * reply builds one title item and one ViewAwardPage per award type, sets up the ViewPager and
 * selects the type the server marks as current. Each reply fills the page whose type matches
 * CurType and records it in loadedFlags, and loadPageIfNeeded requests pages that are still empty.
 * Each list reply and each message 108 refresh the bean count in MainActivity from
 * AppConfig.pageIndex.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.MainActivity;
import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.NewAwardListData;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.ui.activitycenter.ViewPagerAdapter;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TabAwardCenter extends RelativeLayout implements View.OnClickListener, ResultCallback {
	/**
	 * The four fixed exchange shortcuts; each opens its own screen from onClick.
	 */
	private RelativeLayout[] tabLayouts = new RelativeLayout[4];
	private HorizontalScrollView tabScrollView;
	LinearLayout tabContainer;

	ViewPager pager;
	private ArrayList<View> pageViews;

	/**
	 * One slot per award type: 0 means the page has not been filled yet, 1 means it has.
	 */
	int[] loadedFlags;
	ViewAwardPage[] pages;
	/**
	 * Index of the selected tab in both tabContainer and pages.
	 */
	int currentIndex;
	MainActivity mainActivity;

	public TabAwardCenter(MainActivity activity) {
		super(activity);
		mainActivity = activity;

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.activity_award_list, this);

		RequestManager.getInstance().addCallback(this);
		tabLayouts[0] = (RelativeLayout) findViewById(R.id.convert_qq);
		tabLayouts[1] = (RelativeLayout) findViewById(R.id.convert_tel);
		tabLayouts[2] = (RelativeLayout) findViewById(R.id.convert_zfb);
		tabLayouts[3] = (RelativeLayout) findViewById(R.id.convert_cft);

		tabScrollView = (HorizontalScrollView) findViewById(R.id.tab_scroll_view);
		// The tab strip stays hidden until the first list reply builds its titles.
		tabScrollView.setVisibility(GONE);
		tabContainer = (LinearLayout) findViewById(R.id.tab_container);

		updateBeanCount();
		bindTabClicks();
		// Requests page 1 with type 0; the reply's CurType decides which tab is selected.
		requestAwardList(0, 0, 1);

		final Map<String, Object> addrParams = new HashMap<String, Object>();
		addrParams.put("sid", AppConfig.nickName);

		// The address reply goes to UserInfoCallback, not to onResult.
		RequestManager.getInstance().sendRequestWithCallback(167, "c=AwardUI&m=GetAddr", addrParams, new UserInfoCallback(this));
	}

	private void bindTabClicks() {
		for (int i = 0; i < tabLayouts.length; i++) {
			tabLayouts[i].setOnClickListener(this);
		}

	}

	/**
	 * Static so the helper callback classes can feed replies into the private handler.
	 */
	static void handleAwardListResult(TabAwardCenter center, Object obj) {
		center.handleAwardList(obj);
	}

	private void handleAwardList(Object obj) {
		NewAwardListData awardListData = Utils.fromJson((JSONObject) obj, NewAwardListData.class);

		// A reply that does not parse changes nothing, not even the bean count.
		if (awardListData == null) {
			return;
		}
		mainActivity.markTabDirty(2);

		// The tabs and pages are built only once; later replies only fill pages.
		if (pages == null) {
			tabScrollView.setVisibility(VISIBLE);

			pageViews = new ArrayList<View>();
			loadedFlags = new int[awardListData.MaxType];
			pages = new ViewAwardPage[awardListData.MaxType];

			for (int i = 0; i < awardListData.MaxType; i++) {
				NewAwardListData.tagAwardTypeItem item = awardListData.typeArray.get(i);
				ViewAwardTypeTitleItem titleItem = new ViewAwardTypeTitleItem(this);
				// The last title item gets true, every earlier item gets false.
				if (i == awardListData.MaxType - 1) {
					titleItem.setData(item.Name, item.Img, true);
				} else {
					titleItem.setData(item.Name, item.Img, false);
				}
				// The tag holds the tab index, which the title click listener can read back.
				titleItem.setTag(i);
				titleItem.setOnClickListener(new TabTitleClickListener(this));

				tabContainer.addView(titleItem);

				pages[i] = new ViewAwardPage(mainActivity, this, item.id, i);
				pageViews.add(pages[i]);
				loadedFlags[i] = 0;
			}

			pager = (ViewPager) findViewById(R.id.award_list_viewpager);
			pager.setAdapter(new ViewPagerAdapter(pageViews));

			pager.setOnPageChangeListener(new TabPageChangeListener(this));
			pager.setOffscreenPageLimit(1);

			// A tab is selected only when the reply has awards and CurType matches a page;
			// otherwise currentIndex stays 0.
			if (awardListData.Award.size() >0) {
				for (int i = 0; i < awardListData.MaxType; i++) {
					if (awardListData.CurType == pages[i].type) {
						ViewAwardTypeTitleItem titleItem = (ViewAwardTypeTitleItem) tabContainer.getChildAt(i);
						titleItem.updateTextColor(true);
						currentIndex = i;
						pager.setCurrentItem(currentIndex);
						break;
					}
				}
			}
		}

		// Fills only the page whose type equals CurType. Example: if CurType equals pages[2].type,
		// loadedFlags[2] becomes 1 and page 2 gets the data.
		if (awardListData.Award.size() > 0) {
			for (int i = 0; i < awardListData.MaxType; i++) {
				if (awardListData.CurType == pages[i].type) {
					loadedFlags[i] = 1;
					pages[i].setData(awardListData);
					break;
				}
			}
		}

		// The server's bean count becomes the shared balance before it is displayed.
		AppConfig.pageIndex = awardListData.Bean;
		updateBeanCount();
	}

	// 页面未加载过时请求第一页数据
	static void loadPageIfNeeded(TabAwardCenter center, int index) {
		// An unfilled page triggers a page 1 request for its type; for a page already filled, only
		// MainActivity's loading indicator is stopped.
		if (center.loadedFlags[index] == 0) {
			center.requestAwardList(index, center.pages[index].type, 1);
		} else {
			center.mainActivity.stopLoading();
		}
	}

	public final void refreshCurrentTab() {
		View currentTab = tabContainer.getChildAt(currentIndex);
		scrollToTab(currentTab);
	}

	/**
	 * Page 1 goes through requestInActivity and arrives in onResult as 101. Later pages are sent
	 * with a TabPageLoadCallback that carries currentIndex; this parameter hides the field of the
	 * same name and is never sent to the server.
	 */
	public final void requestAwardList(int currentIndex, int type, int cupage) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("sid", AppConfig.nickName);
		params.put("CurType", new StringBuilder(String.valueOf(type)).toString());
		params.put("CurPage", new StringBuilder(String.valueOf(cupage)).toString());

		if (cupage == 1) {
			RequestManager.getInstance().requestInActivity(mainActivity, 101, "c=AwardUI&m=GetAwardList2", params);
		} else {
			RequestManager.getInstance().sendRequestWithCallback(101, "c=AwardUI&m=GetAwardList2", params, new TabPageLoadCallback(this, currentIndex));
		}
	}

	@Override
	public final void onResult(int msgId, int result, Object obj) {
		switch (msgId) {
		case 101:
			handleAwardList(obj);
			break;
		case 108:
			updateBeanCount();
			break;
		default:
			break;
		}
	}

	public final void scrollToTab(View tab) {
		DebugLog.logLong("tag", "judgeScroll");
		// The furthest scroll position: strip width minus screen width.
		int maxWidth = tabContainer.getWidth() - AppConfig.screenWidth;
		int currentScrollStart = tabScrollView.getScrollX();

		int tabWidth = tab.getWidth();

		int[] location = new int[2];
		tab.getLocationOnScreen(location);
		
		// The x position at which the tab would be centred on screen. Example: screen 1080 and tab
		// 200 give 440; a tab at x 700 makes delta 260, so the strip scrolls right by 260 unless
		// that reaches maxWidth.
		int center = (AppConfig.screenWidth - tabWidth)/2;
		if(location[0]<center) //向左滑动
		{
			int delta = center-location[0];
			if(currentScrollStart>=delta)
			{
				// Scrolling left is clamped at 0 when the strip cannot move back by the whole
				// delta.
				tabScrollView.smoothScrollTo(currentScrollStart-delta, 0);
			}else
			{
				tabScrollView.smoothScrollTo(0, 0);
			}
		}else if(location[0]>center) //向右滑动
		{
			int delta = location[0]-center;
			if((currentScrollStart+delta)<maxWidth)
			{
				tabScrollView.smoothScrollTo(currentScrollStart+delta, 0);
			}else
			{
				// Scrolling right is clamped at maxWidth, so the strip never passes its end.
				tabScrollView.smoothScrollTo(maxWidth, 0);
			}
		}

	}

	public final void updateBeanCount() {
		mainActivity.setJinDou((long) AppConfig.pageIndex);
	}

	/**
	 * Stops replies reaching onResult, including 101 and 108.
	 */
	public final void unregisterCallbacks() {
		RequestManager.getInstance().removeCallback(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.convert_qq:
			ActivityNavigator.startActivity(mainActivity, ActivityConvertQQ.class);
			break;
		case R.id.convert_tel:
			ActivityNavigator.startActivity(mainActivity, ActivityConvertTel.class);
			break;
		case R.id.convert_zfb:
			ActivityNavigator.startActivity(mainActivity, ActivityConvertZfb.class);
			break;
		case R.id.convert_cft:
			ActivityNavigator.startActivity(mainActivity, ActivityConvertCft.class);
			break;
		default:
			break;
		}
	}

}
