/*
 * Shows a web page whose address, title, channel and id come from the launching intent, with an
 * action button below it. The WebView is set up and loaded only when the "url" extra is non-empty;
 * the button and the hint view, which starts invisible, get their click listeners either way.
 * reportClick sends the stored id with AppConfig.nickName to "jifenwall_click". Both the back key
 * and the title bar's back action finish the activity with its exit animation.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.HashMap;
import java.util.Map;

public class OfferwallIntroWeb extends BaseActivity {
	private ViewTitle titleBar;
	WebView closePage;
	private Button actionButton;
	private String url;
	String channel;
	private String id;
	String title;
	TextView hintView;
	boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_offerwall_intro_web);
		actionButton =(Button) findViewById(R.id.offerwall_action_button);
		titleBar = (ViewTitle) findViewById(R.id.title);
		closePage = (WebView) findViewById(R.id.web);
		Intent data = this.getIntent();
		titleBar.setData(this, data.getStringExtra("title"));
		channel = data.getStringExtra("channel");
		id = data.getStringExtra("id");
		url = data.getStringExtra("url");
		hintView = (TextView) findViewById(R.id.hint);
		hintView.setVisibility(View.INVISIBLE);
		// With no url the WebView gets no settings or clients and stays blank, but the hint and
		// button listeners below are still attached.
		if(!TextUtils.isEmpty(url)){
			startLoading();
			closePage.requestFocus();
			// JavaScript is turned on before loadUrl so the page's scripts run from the first
			// load.
			closePage.getSettings().setJavaScriptEnabled(true);
			closePage.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			closePage.setWebViewClient(new OfferwallWebViewClient(this));
			closePage.setWebChromeClient(new OfferwallChromeClient(this));
			closePage.loadUrl(url);
		}
		hintView.setOnClickListener(new OfferwallReloadListener(this));
		actionButton.setOnClickListener(new OfferwallClickListener(this));
	}
	
	public final void reportClick() {
		Map<String, String> params = new HashMap<String, String>();
		// The "" + prefix turns a null value into the literal text "null" instead of throwing.
		params.put("sid", "" + AppConfig.nickName);
		params.put("id", "" + id);
		// Sent with request code 362; EmptyResultCallback receives the reply, and nothing in this
		// class reads it.
		RequestManager.getInstance().sendRequestWithCallback(
				362, "jifenwall_click",
				params, new EmptyResultCallback(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true stops the default back handling from finishing the activity a second time
		// after onTitleBackClick.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			onTitleBackClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public final void onTitleBackClick() {
		// The base handling runs first, then the activity closes with the navigator's finish
		// animation.
		super.onTitleBackClick();
		ActivityNavigator.finishWithAnim(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
