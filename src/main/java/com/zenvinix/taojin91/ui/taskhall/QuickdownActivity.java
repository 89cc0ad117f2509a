/*
 * Lists tasks that can be downloaded together and reports opening and cancelling to the server.
 * onCreate fills appList from TaskHallAdapter's static app cache when that cache has entries, and
 * otherwise requests page 1. An app is kept only if it has TaskType 1, its AppUrl is not "0", and
 * DownloadManager reports state 1 for its task. onResult handles uid 11 replies by rebuilding
 * appList and handing it to the adapter. canLoad is cleared while a page is handled and set again
 * by enableLoadMore.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.data.tagTaskAppData.tagTaskAppDataApps;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.ListViewBottomLoadingUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//快速下载
public class QuickdownActivity extends BaseActivity implements ResultCallback {
	/**
	 * Registers as a RequestManager callback in onCreate. onTitleBackClick removes that registration.
	 */
	RelativeLayout emptyView;
	Button downloadButton;
	private TextView hintText;
	private RelativeLayout refreshView;
	ListView listView;
	ListViewBottomLoadingUI bottomLoader;
	TaskAppAdapter adapter;
	private QuickdownListListener clickListener;
	ArrayList<tagTaskAppData.tagTaskAppDataApps> appList;// 可下载的任务列表
	boolean canLoad = true;// 是否可以加载下一页

	@Override
	public final void onTitleBackClick() {
		super.onTitleBackClick();
		RequestManager.getInstance().removeCallback(this);
		this.finish();
		// Replaces the default exit transition with a fade-out, so it must follow finish.
		overridePendingTransition(0, R.anim.activity_fade_out);
	}

	/**
	 * Sent as request 327 with no callback; "click" is sent on open and "cancel" on the back key.
	 */
	public static void reportDownload(String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("downType", type);
		RequestManager.getInstance().sendRequest(
				327,
				"activity/SpeedDownloadCount_Taskhall", params);
	}

	static void showBottomLoading(QuickdownActivity activity) {
		activity.bottomLoader.showLoading();
	}

	static void enableLoadMore(QuickdownActivity activity) {
		activity.canLoad = true;
	}

	// Loads the images of the rows currently shown in the list
	static void loadVisibleImages(QuickdownActivity activity) {
		if (activity.listView != null) {
			ImageUtils.postLayout(activity.listView);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.jump_quickdown);
		RequestManager.getInstance().addCallback(this);
		this.clickListener = new QuickdownListListener(this);
		refreshView = (RelativeLayout) findViewById(R.id.refresh);
		emptyView = (RelativeLayout) findViewById(R.id.quickdown_empty);
		hintText = (TextView) findViewById(R.id.quicklist_hint);
		listView = (ListView) findViewById(R.id.list);
		downloadButton = (Button) findViewById(R.id.quickdown_download);
		bottomLoader = new ListViewBottomLoadingUI(listView);
		this.adapter = new TaskAppAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(clickListener);
		refreshView.setOnClickListener(clickListener);
		downloadButton.setOnClickListener(clickListener);
		hintText.setText("请点击，选择需要下载的任务");
		appList = new ArrayList<tagTaskAppData.tagTaskAppDataApps>();
		loadCachedApps();
		reportDownload("click");
	}

	/**
	 * 隐藏列表底部的加载提示
	 */
	public final void hideBottomLoading() {
		canLoad = false;
		bottomLoader.hideLoading();
	}

	/**
	 * 刷新快速下载列表文字提示显示
	 * 
	 * @param selectedSize
	 *            选择任务个数
	 * @param selectedIncome
	 *            选择任务总金币
	 */
	public final void updateProgressHint(int selectedSize, int selectedIncome) {
		// With no selection the default prompt returns; otherwise the count and total income fill
		// the quick_download format, which is rendered as HTML.
		if (selectedSize == 0)
			hintText.setText("请点击，选择需要下载的任务");
		else {
			String hint = String.format(getResources().getString(
					R.string.quick_download), selectedSize, selectedIncome);
			hintText.setText(Html.fromHtml(hint));
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			reportDownload("cancel");
			this.onTitleBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onResult(int uid, int key, Object result) {
		switch (uid) {
		// Uid 11 matches the request code used by loadAppPage. hideBottomLoading clears canLoad
		// first.
		case 11:
			this.hideBottomLoading();
			tagTaskAppData quickAppData = Utils.fromJson((JSONObject) result, tagTaskAppData.class);
			if (quickAppData != null) {
				// Replies with a Join value other than "0" are ignored.
				if (quickAppData.Join.equals("0")) {
					if (quickAppData.Apps!= null
							&& quickAppData.Apps.size() > 0) {
						// The list is rebuilt from this reply alone rather than appended to.
						this.appList = new ArrayList<tagTaskAppData.tagTaskAppDataApps>();
						for (tagTaskAppData.tagTaskAppDataApps app : quickAppData.Apps) {
							if (app.TaskType == 1) {
								if(!app.AppUrl.equals("0"))
									this.addDownloadableApp(app);
							}
						}
						adapter.setData(appList, quickAppData.MaxPage,
								quickAppData.CurPage);
					} else {
						adapter.setData(quickAppData.Apps,
								quickAppData.MaxPage, quickAppData.CurPage);
					}
					// The empty view and the disabled button apply only on the last page when the
					// adapter holds nothing.
					if (quickAppData.MaxPage == quickAppData.CurPage
							&& adapter.getCount() == 0) {
						emptyView.setVisibility(View.VISIBLE);
						downloadButton.setClickable(false);
					}
				}
			}
			break;
		}
	}

	/**
	 * 添加可下载的任务
	 * 
	 * @param app
	 */
	public final void addDownloadableApp(tagTaskAppData.tagTaskAppDataApps app) {
		boolean canAdd = false;
	
		
		// getOrCreateTask makes sure a task exists for the app; only state 1 lets the app into the
		// list.
		switch (DownloadManager.getInstance()
						.getOrCreateTask(app.AppId,app.AppBao, app.AppUrl).getState()) {
		case 1:
			canAdd = true;
			break;
		}
		if (canAdd) {
			// isCheck is reset to 0 for each app that is added.
			app.isCheck = 0;
			this.appList.add(app);
		}
	}

	/**
	 * 跳转到快速下载，若缓存中有任务数据，直接取缓存数据刷新，否则加载第一页
	 * 若已到最后一页且没有可下载任务，显示暂无可下载任务
	 */
	private void loadCachedApps() {
		// Load-more stays blocked until a listener or reply enables it again.
		canLoad = false;
		// Page numbers come from the same static cache as the apps, so the adapter continues from
		// where the task hall list stopped.
		if (TaskHallAdapter.apps != null && TaskHallAdapter.apps.size() > 0) {
			for (tagTaskAppData.tagTaskAppDataApps app : TaskHallAdapter.apps) {
				if (app.TaskType == 1) {
					if(!app.AppUrl.equals("0"))
						this.addDownloadableApp(app);
				}
			}
			adapter.setData(appList, TaskHallAdapter.maxPage,
					TaskHallAdapter.curPage);

			if (TaskHallAdapter.maxPage == TaskHallAdapter.curPage) {
				if (appList.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					downloadButton.setClickable(false);
				}
			}
		} else {
			loadAppPage(1);
		}
	}

	/**
	 * 加载指定页的任务列表
	 * 
	 * @param pageNum
	 *            页数
	 */

	public final void loadAppPage(int pageNum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		params.put("PageNum", "" + pageNum);
		params.put("Join", "0");
		// Both branches use request code 11. Page 1 goes through requestInActivityForced tied to
		// this activity; later pages use QuickdownDataCallback.
		if (pageNum == 1) {
			RequestManager.getInstance().requestInActivityForced(
					this, 11,
					"c=GoldWashingUI&m=GetApps1", params);
		} else {
			RequestManager.getInstance().sendRequestWithCallback(
					11,
					"c=GoldWashingUI&m=GetApps1", params,
					new QuickdownDataCallback(this));
		}
	}
}
