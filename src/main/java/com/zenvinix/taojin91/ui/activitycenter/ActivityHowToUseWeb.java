/*
 * Shows a web page whose title and URL come from the launching intent's "title" and "url" extras.
 * When the URL is non-empty, startLoading runs first; then the WebView takes focus, uses the
 * default cache mode, gets client and chrome-client helpers built around this activity, and loads
 * the URL. An empty or missing URL leaves the WebView blank. The hint view starts invisible and
 * carries a retry listener, while the share button and the back key both close the page.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.ViewTitle;

/**
 * 怎样使用web页面
 */
public class ActivityHowToUseWeb extends BaseActivity {
	private TextView shareButton;
	/** 标题栏 */
	private ViewTitle titleBar;
	/** web页面 */
	WebView webView;
	/** 页面标题 */
	private String pageTitle;
	/** 页面路径 */
	private String pageUrl;
	boolean isLoaded;
	TextView hintView;
	String statusText;

	@Override
	public final void release() {
		super.release();

		// The superclass release runs first, then the page finishes with the exit animation;
		// onKeyDown reaches this path for the back key.
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_activity_webpage);

		shareButton = (TextView) findViewById(R.id.share_button);
		titleBar = (ViewTitle) findViewById(R.id.layout_title);
		webView = (WebView) findViewById(R.id.web);

		Intent intent = getIntent();

		pageTitle = intent.getStringExtra("title");

		titleBar.setData(this, pageTitle);

		pageUrl = intent.getStringExtra("url");

		hintView = (TextView) findViewById(R.id.view_hint);
		hintView.setVisibility(View.INVISIBLE);

		if (!TextUtils.isEmpty(pageUrl)) {
			startLoading();

			webView.requestFocus();

			WebSettings set = webView.getSettings();
			set.setCacheMode(WebSettings.LOAD_DEFAULT);// 允许从缓存读取数据

			// 设置Web视图
			webView.setWebViewClient(new HowToUseWebViewClient(this));
			webView.setWebChromeClient(new HowToUseChromeClient(this));

			webView.loadUrl(pageUrl);
		}

		hintView.setOnClickListener(new HowToUseRetryListener(this));

		shareButton.setOnClickListener(new HowToUseCloseListener(this));
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Only the back key is consumed; every other key returns false without passing through the
		// superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			result = true;

			release();
		}

		return result;
	}
}
