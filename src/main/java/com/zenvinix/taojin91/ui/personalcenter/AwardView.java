/*
 * Shows the award records as a paged list. The constructor inflates the layout, registers with
 * RequestManager, attaches PersonalAwardAdapter and a scroll listener, and requests page 0 under
 * mid 155. AwardScrollListener works with showBottomLoading and loadPage for later pages. onResult
 * passes each page to the adapter along with CurPage and MaxPage, or reveals the empty view.
 * onShow removes this view from the callbacks.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.base.BaseLayout;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagPersonalAwardData;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DownloadSelectDialog;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;
import com.zenvinix.taojin91.view.ViewNoContent2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心 奖励记录界面
 * 
 * 
 */
public class AwardView extends BaseLayout implements ResultCallback {

	private Context context;

	private ListView listView;
	private ViewNoContent2 emptyView;
	ListViewBottomLoadingUI loadingUi;
	PersonalAwardAdapter adapter;

	private AbsListView.OnScrollListener scrollListener = new AwardScrollListener(this);

	/**
	 * Only removes the callback, so replies to 155 stop reaching this view after this call.
	 */
	@Override
	public final void onShow() {
		RequestManager.getInstance().removeCallback(this);
	}

	public AwardView(Context context) {
		super(context);
		this.context = context;

		LayoutInflater in = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		in.inflate(R.layout.personalcenter_awardview, this);

		RequestManager.getInstance().addCallback(this);

		listView = (ListView) findViewById(R.id.awardView);
		emptyView = (ViewNoContent2) findViewById(R.id.emptyView);
		emptyView.setTips("人民币都贬值了，你还在等什么");
		loadingUi = new ListViewBottomLoadingUI(listView);

		adapter = new PersonalAwardAdapter(this.context);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);

		// The first page is requested here, while the view is still being constructed.
		loadPage(0);

		SettingStore.getInstance().saveUserInfo();

		// A messageCount of 1 or 2 opens the download dialog in mode 4 or 5, and any other value
		// shows nothing; resetting it to 0 afterwards stops the dialog from showing again the next
		// time an AwardView is built.
		int count = AppConfig.messageCount;
		switch (count) {
		case 1:
			AppConfig.isDebugMode = true;
			DownloadSelectDialog.getInstance().init((BaseActivity) context, 4);
			DownloadSelectDialog.getInstance().show();
			break;
		case 2:
			DownloadSelectDialog.getInstance().init((BaseActivity) context, 5);
			DownloadSelectDialog.getInstance().show();
			break;
		}
		AppConfig.messageCount = 0;
	}

	static void showBottomLoading(AwardView view) {
		view.loadingUi.showLoading();
	}

	/**
	 * Page 0 goes through requestInActivity, tied to the hosting activity, and later pages through
	 * plain sendRequest; in both cases context must be a BaseActivity or the cast throws.
	 */
	public final void loadPage(int page) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("sid", AppConfig.nickName);
		map.put("PageNum", Integer.toString(page));
		if (page == 0) {
			RequestManager.getInstance().requestInActivity(
					(BaseActivity) context, 155,
					"c=AwardUI&m=GetAwardRecord", map);
		} else {
			RequestManager.getInstance().sendRequest(155,
					"c=AwardUI&m=GetAwardRecord", map);
		}
	}

	@Override
	public final void onResult(int mid, int result, Object body) {
		JSONObject object = null;
		switch (mid) {
		case 155:
			object = (JSONObject) body;
			tagPersonalAwardData data = Utils.fromJson(object,
					tagPersonalAwardData.class);
			if (data != null) {
				// The loading footer is hidden on every reply that parses, empty or not.
				loadingUi.hideLoading();
				if (data.Orders != null && data.Orders.size() > 0) {
					adapter.setTabType(data.MaxPage);
					adapter.updateRecords(data.Orders, data.CurPage);
				} else {
					// This is the only place the empty view's visibility changes, so once it is
					// shown here it stays visible.
					emptyView.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}
}
