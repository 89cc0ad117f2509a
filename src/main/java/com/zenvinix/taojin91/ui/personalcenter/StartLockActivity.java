/*
 * Lock-screen task page: it shows the web page named by the "url" intent extra and a button whose
 * label and background reflect whether the task is on. The WebView gets JavaScript, default
 * caching, its own view and chrome clients, and a script bridge, but only when a URL is present.
 * The on/off state comes from the "S_locktask" setting, read again on every resume. The title back
 * arrow and the hardware back key both leave through onTitleBackClick.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.ViewTitle;

public class StartLockActivity extends BaseActivity {
	private ViewTitle titleView;// 标题
	private Button startButton;// 开启按钮
	private String url;
	String statusText;
	boolean insure;
	TextView skipView;
	WebView webView;
	boolean lockEnabled;// 是否已开启任务
	Handler handler;

	@Override
	public final void onTitleBackClick() {
		// Both back paths end here, so the base release runs before the slide-out finish.
		super.release();
		ActivityNavigator.finishWithSlideOut(StartLockActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_lock);
		handler = new Handler();
		startButton = (Button) findViewById(R.id.start_lock_bottom);
		titleView = (ViewTitle) findViewById(R.id.start_lock_topview);
		webView = (WebView) findViewById(R.id.start_lock_web);
		Intent intent = getIntent();
		titleView.setData(this, "锁屏任务");
		url = intent.getStringExtra("url");
		skipView = (TextView) findViewById(R.id.start_lock_skip);
		skipView.setVisibility(View.INVISIBLE);
		// With a null or empty URL the WebView stays unconfigured and blank, while the skip and
		// start listeners are still attached.
		if (!TextUtils.isEmpty(url)) {
			startLoading();
			webView.requestFocus();
			@SuppressWarnings("deprecation")
			WebSettings webSettings = webView.getSettings(); // 设置WebView属性，能够执行JavaScript脚本
			webSettings.setJavaScriptEnabled(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			webView.setWebViewClient(new LockWebViewClient(this));
			webView.setWebChromeClient(new LockWebChromeClient(this));
			// Page script reaches this object under the name "taojin".
			webView.addJavascriptInterface(new StartLockJsObject(this), "taojin");
			webView.loadUrl(url);
		}

		skipView.setOnClickListener(new SkipClickListener(this));
		startButton.setOnClickListener(new StartClickListener(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed; any other key returns false without calling the
		// superclass handler.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			onTitleBackClick();
			return true;
		}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is read here, not in onCreate, so coming back from another screen shows a
		// changed setting; it counts as off when unset.
		lockEnabled = SettingStore.getInstance().getBoolean2(
				"S_locktask", false);
		if (lockEnabled) {
			startButton.setText("锁屏任务已开启，点击设置");
			startButton.setBackgroundResource(R.drawable.bottom_orange);
		} else {
			startButton.setText("开启锁屏任务赚金豆");
			startButton.setBackgroundResource(R.drawable.bottom_yellow);
		}
	}
}
