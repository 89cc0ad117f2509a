/*
 * Shows a titled web page from the "title" and "url" extras in a WebView, with a retry label
 * hidden at start. When a url is given, it starts the loading indicator, enables JavaScript,
 * attaches a WebPageClient and a WebChromeHandler built around this activity, and loads the page.
 * The retry label's listener is attached either way.
 */
package com.zenvinix.taojin91.ui.invite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class WebActivity extends BaseActivity {

	private ViewTitle titleBar;
	WebView webView;
	private String title;
	private String url;
	TextView retryView;

	String lastUrl;
	boolean loadingFlag;

	private Handler handler;

	@Override
	public final void onTitleBackClick() {
		super.release();
		ActivityNavigator.finishWithAnim(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_web);

		titleBar = (ViewTitle) findViewById( R.id.title);
		webView = (WebView) findViewById( R.id.web_content);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		titleBar.setData(this, title);
		url = intent.getStringExtra("url");

		retryView = (TextView) findViewById( R.id.txt_web_retry);
		retryView.setVisibility(View.INVISIBLE);

		// With an empty url, no client is attached and nothing loads; only the title and the retry
		// listener are set.
		if (!TextUtils.isEmpty(url)) {
			startLoading();
			webView.requestFocus();
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setCacheMode(
					WebSettings.LOAD_DEFAULT);
			webView.setWebViewClient(new WebPageClient(this));
			webView.setWebChromeClient(new WebChromeHandler(
					this));
			webView.loadUrl(url);
		}

		retryView.setOnClickListener(new WebRetryClickListener(
				this));

		handler = new Handler();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the back key is handled; any other key returns false without calling
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onTitleBackClick();
			handled = true;
		}
		return handled;
	}

}
