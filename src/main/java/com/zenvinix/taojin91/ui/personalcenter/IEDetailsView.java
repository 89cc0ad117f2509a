/*
 * Shows income and expense records in three tabs: all, income and consume. Each tab is a ViewPager
 * page with its own list, adapter, loading footer and empty view, kept in parallel arrays indexed
 * 0 to 2. Tab clicks and page swipes reach selectTab and showPage through
 * IEDetailsTabClickListener and IEDetailsPageChangeListener. showPage requests page 0 of that
 * tab's log under mid 154, sending the tab index as Type. onResult routes each reply by the Type
 * in the response, so the server must echo the tab index it was sent. onShow unregisters the view
 * and broadcasts mid 161.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.base.BaseLayout;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagPersonalIEDetailsData;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;
import com.zenvinix.taojin91.view.ViewNoContent2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心 收入支出界面
 * 
 * 
 */
public class IEDetailsView extends BaseLayout implements ResultCallback {

	private Context context;
	private int selectedColor;
	private int normalColor;
	private int[] tabTitleIds;

	/**
	 * Like the other per-tab arrays, this is indexed 0 all, 1 income, 2 consume, in the order the
	 * ids are listed in the constructor.
	 */
	RelativeLayout[] tabRoots;
	private RelativeLayout[] tabLayouts;

	private ViewPager pager;
	private IEDetailsPagerAdapter pagerAdapter;
	private IEDetailsPageChangeListener pageChangeListener;

	private ListView[] listViews;
	IEDetailsAdapter[] adapters;
	ListViewBottomLoadingUI[] loadingUis;
	private ViewNoContent2[] emptyViews;

	private AbsListView.OnScrollListener scrollListener = new IEDetailsScrollListener(this);

	@Override
	public final void onShow() {
		RequestManager.getInstance().removeCallback(this);
		RequestManager.getInstance().notifyCallbacks(161, 0, 0);
	}

	public IEDetailsView(Context context) {
		super(context);
		this.context = context;
		int index = 0;

		LayoutInflater in = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		in.inflate(R.layout.personalcenter_ieview, this);

		RequestManager.getInstance().addCallback(this);

		// These arrays must keep the same order, because every per-tab lookup uses one shared
		// index.
		tabLayouts = new RelativeLayout[] {
				(RelativeLayout) findViewById(R.id.tabAll),
				(RelativeLayout) findViewById(R.id.tabIncome),
				(RelativeLayout) findViewById(R.id.tabCosume) };

		listViews = new ListView[] {
				(ListView) findViewById(R.id.allDetailsList),
				(ListView) findViewById(R.id.incomeDetailsList),
				(ListView) findViewById(R.id.consumeDetailsList) };

		emptyViews = new ViewNoContent2[] {
				(ViewNoContent2) findViewById(R.id.emptyAllView),
				(ViewNoContent2) findViewById(R.id.emptyIncomeView),
				(ViewNoContent2) findViewById(R.id.emptyConsumeView) };

		tabRoots = new RelativeLayout[] {
				(RelativeLayout) findViewById(R.id.allDetailsRoot),
				(RelativeLayout) findViewById(R.id.incomeDetailsRoot),
				(RelativeLayout) findViewById(R.id.consumeDetailsRoot) };

		loadingUis = new ListViewBottomLoadingUI[3];
		loadingUis[0] = new ListViewBottomLoadingUI(listViews[0]);
		loadingUis[1] = new ListViewBottomLoadingUI(listViews[1]);
		loadingUis[2] = new ListViewBottomLoadingUI(listViews[2]);

		selectedColor = this.context.getResources().getColor(
				R.color.common_darkcolor);
		normalColor = this.context.getResources().getColor(R.color.textgray2);

		tabTitleIds = new int[] { R.string.ieTabAll, R.string.ieTabIncome,
				R.string.ieTabCosume };

		// Every tab starts in the unselected style, with its divider hidden and selectedColor
		// text; selectTab(0) below then marks the first tab.
		for (index = 0; index < tabTitleIds.length; index++) {
			emptyViews[index].setTips("人民币都贬值了，你还在等什么");
			tabLayouts[index].setOnClickListener(tabClickListener);
			setTab(index, tabTitleIds[index], selectedColor, View.INVISIBLE);
		}

		pageChangeListener = new IEDetailsPageChangeListener(this);
		pagerAdapter = new IEDetailsPagerAdapter(this);

		pager = (ViewPager) findViewById(R.id.viewPager);
		pager.removeAllViews();
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pageChangeListener);
		// The pager also reads tabRoots through IEDetailsPagerAdapter, which was built above from
		// this view.
		pager.setOffscreenPageLimit(0);

		adapters = new IEDetailsAdapter[3];
		// The bound of 3 matches the three-element arrays above; each list gets its own adapter
		// but shares one scroll listener.
		for (index = 0; index < 3; index++) {
			adapters[index] = new IEDetailsAdapter(this.context);
			listViews[index].setAdapter(adapters[index]);
			listViews[index].setOnScrollListener(scrollListener);
		}

		// selectTab only restyles the tab headers, while showPage moves the pager and sends the
		// request, so both are called for the first tab.
		selectTab(0);
		showPage(0);
	}

	/**
	 * Looks up the divider and text children inside the given tab on every call, then applies the
	 * text, the color and the divider visibility.
	 */
	private void setTab(int index, int textId, int textColor,
			int dividerVisibility) {
		ImageView divider = (ImageView) tabLayouts[index]
				.findViewById(R.id.divider);
		TextView text = (TextView) tabLayouts[index].findViewById(R.id.text);
		divider.setVisibility(dividerVisibility);
		text.setText(textId);
		text.setTextColor(textColor);
	}

	static void showBottomLoading(IEDetailsView view, int index) {
		view.loadingUis[index].showLoading();
	}

	/**
	 * -1 means no tab has been chosen yet, so the first selectTab call has no previous tab to
	 * restyle.
	 */
	int currentTab = -1;

	/**
	 * Choosing the current tab again does nothing. Otherwise the previous tab returns to the
	 * unselected style, and the new one gets normalColor text and a visible divider; for example,
	 * going from 0 to 2 resets tab 0 and styles tab 2.
	 */
	public final void selectTab(int index) {
		if (index == currentTab) {
			return;
		}
		if (currentTab != -1) {
			tabLayouts[currentTab].setSelected(false);
			setTab(currentTab, tabTitleIds[currentTab], selectedColor,
					View.INVISIBLE);
		}
		tabLayouts[index].setSelected(true);
		setTab(index, tabTitleIds[index], normalColor, View.VISIBLE);
		currentTab = index;
	}

	private View.OnClickListener tabClickListener = new IEDetailsTabClickListener(
			this);

	/**
	 * Every call requests page 0 again, so each switch to a tab reloads its first page.
	 */
	public final void showPage(int page) {
		pager.setCurrentItem(page);
		loadLog(page, 0);
	}

	/**
	 * type selects the tab and page selects the record page; page 0 goes through requestInActivity
	 * with the host activity, and later pages through sendRequest.
	 */
	public final void loadLog(int type, int page) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sid", AppConfig.nickName);
		map.put("Type", Integer.toString(type));
		map.put("PageNum", Integer.toString(page));
		if (page == 0) {
			RequestManager.getInstance().requestInActivity(
					(BaseActivity) context, 154,
					"c=MyCenterUI&m=GetUserLog", map);
		} else {
			RequestManager
					.getInstance()
					.sendRequest(154, "c=MyCenterUI&m=GetUserLog", map);
		}
	}

	@Override
	public final void onResult(int mid, int result, Object body) {
		JSONObject object = null;
		switch (mid) {
		case 154:
			object = (JSONObject) body;
			tagPersonalIEDetailsData data = Utils.fromJson(object,
					tagPersonalIEDetailsData.class);
			// The range check protects the array indexes, so a reply whose Type is outside 0 to 2
			// is ignored.
			if (data != null && data.Type >= 0 && data.Type <= 2) {
				loadingUis[data.Type].hideLoading();
				if (data.UserLog != null && data.UserLog.size() > 0) {
					// A non-empty page hides the empty view again, so a tab recovers after an
					// earlier empty reply.
					emptyViews[data.Type].setVisibility(View.GONE);
					adapters[data.Type].setTotalPages(data.MaxPage);
					adapters[data.Type].updateItems(data.UserLog,
							data.CurPage);
				} else {
					emptyViews[data.Type].setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}
}
