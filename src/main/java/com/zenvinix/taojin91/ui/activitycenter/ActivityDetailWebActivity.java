/*
 * Shows an activity's detail page in one WebView. onCreate requests page 1 of the detail. onResult
 * parses the reply into DM.AtyInfoData, starts a 20 s timeout on handler and loads the activity
 * URL. A page that fails or times out is reloaded up to twice before a dialog appears. Files
 * picked for the page come back through onActivityResult and are handed to filePathCallback.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.event.ActivityRequestStack;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagAtyInfoData;
import com.zenvinix.taojin91.callback.ResultCallback;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;
import com.zenvinix.taojin91.view.ViewTitle;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 活动详情网页界面
public class ActivityDetailWebActivity extends BaseActivity implements ResultCallback {

	private String atyId;
	private ViewTitle titleView;
	private int reloadCount;
	/**
	 * Created in onCreate; the timeout methods post to it, so they must not run before that.
	 */
	Handler handler;
	/**
	 * Set by the first loadWebUrl call, so the WebView is set up and loaded only once;
	 * onPageLoadResult clears it to allow a retry.
	 */
	boolean pageLoaded;
	private WebView webView;
	/**
	 * Pending file-chooser callback; onActivityResult answers it once for request code 1 and then
	 * drops it.
	 */
	ValueCallback<Uri> filePathCallback;

	@Override
	public final void onResult(int requestId, int statusCode, Object resultParam) {
		switch (requestId) {
			case 51:
				// 活动详细返回
				DM.AtyInfoData = Utils.fromJson((JSONObject) resultParam, tagAtyInfoData.class);
				if (DM.AtyInfoData != null) {
					startNetTimeout();
					// 进入页面
					this.loadWebUrl(DM.AtyInfoData.Aty.AtyUrl);
				}
				break;
			default:
				break;
		}
	}

	/** A page that has not loaded within 20 s counts as failed. */
	private final Runnable netTimeout = new Runnable() {
		public void run() {
			onPageLoadResult(false);
		}
	};

	final void startNetTimeout() {
		// Removing first keeps a single timeout pending and restarts the 20 s window.
		handler.removeCallbacks(netTimeout);
		handler.postDelayed(netTimeout, 20000);
	}

	final void cancelNetTimeout() {
		handler.removeCallbacks(netTimeout);
	}

	/** 加载指定url */
	public final void loadWebUrl(String url) {
		// 如果已经加载
		if (pageLoaded) {
			return;
		}
		pageLoaded = true;
		// 加载页面
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new DetailWebViewClient2(this));
		DebugLog.logLong("tag", "url====" + url);
		webView.setWebChromeClient(new ActivityDetailChromeClient(this));

		webView.setDownloadListener(new ActivityDownloadListener(this, (byte) 0));
		// Page scripts reach ActivityDetailJsObject under the name "taojin".
		webView.addJavascriptInterface(new ActivityDetailJsObject(this), "taojin");
		webView.loadUrl(url);
	}

	/** 当网页被加载完毕或失败时会被调用 */
	public final void onPageLoadResult(boolean successParam) {
		if (successParam) {
			// 取消网络超时
			cancelNetTimeout();
		} else {
			reloadCount++;
			// Example: the first and second failures reload the URL with a fresh 20 s timeout, and
			// the third shows the dialog.
			if (reloadCount > 2) {
				DialogController dialog = new DialogController(this);
				dialog.configure(5, 1, new ConvertDialogCallback(this,
						dialog));
				dialog.show();
			} else {
				// Cleared so loadWebUrl does not return early on the retry.
				pageLoaded = false;
				startNetTimeout();
				loadWebUrl(DM.AtyInfoData.Aty.AtyUrl);
			}
		}
	}

	/** 退出Activity */
	@Override
	public final void onTitleBackClick() {
		if (DM.AtyInfoData != null) {
			DM.AtyInfoData.ClearData();
		}
		// 结束活动相关的所有异步任务
		ActivityRequestStack.getInstance().removeForActivity(this);

		// 取消异步消息响应
		RequestManager.getInstance().removeCallback(this);
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1 && null != filePathCallback) {
			// A cancelled pick or a missing intent gives null, which is still delivered below.
			Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
			if (result != null) {
				String path = result.getPath();
				// Paths that are empty or already end in an image extension pass through
				// unchanged.
				if (TextUtils.isEmpty(path) || path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg")
						|| path.endsWith(".JPG") || path.endsWith(".jpeg") || path.endsWith(".JPEG")) {

				} else {
					// Any other path is looked up in the media store's DATA column. Only names
					// ending in .png or .jpg, in either case, become a file URI; anything else,
					// .jpeg included, leaves null.
					result = null;
					String realPath = null;
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
					if (null != cursor) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						realPath = cursor.getString(column_index);
						if (realPath != null
								&& (realPath.endsWith(".png") || realPath.endsWith(".PNG") || realPath.endsWith(".jpg")
										|| realPath.endsWith(".JPG"))) {
							result = Uri.fromFile(new File(realPath));
						}
					}
				}
			}
			// The callback is always answered and then cleared, so the page's chooser is not left
			// waiting and no stale callback is reused.
			filePathCallback.onReceiveValue(result);
			filePathCallback = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_detail_web);

		titleView = (ViewTitle) findViewById(R.id.activity_title);
		webView = (WebView) findViewById(R.id.activity_detail_webview);
		handler = new Handler();

		// 得到活动id
		atyId = getIntent().getExtras().getString("id");

		// 设置标题
		titleView.setData(this, R.string.activity_palce_name);

		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", AppConfig.nickName);
		// 第一页
		params.put("PageNum", Integer.toString(1));
		params.put("AtyId", atyId);
		// The reply arrives in onResult as id 51.
		RequestManager.getInstance().requestInActivity(this, 51, "c=ActivityUI&m=GetActDetail", params);

		RequestManager.getInstance().addCallback(this);
	}

	/** 处理点击后退键的事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// 后退
				onTitleBackClick();
				consumed = true;
				break;
			default:
				consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

}
