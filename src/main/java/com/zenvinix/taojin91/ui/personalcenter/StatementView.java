/*
 * Inflates layout_statement into itself and loads a fixed page into its WebView, with JavaScript
 * and file access on and StatementWebClient set as the client. It also starts the host
 * BaseActivity's loading display. loaded starts false and becomes true only in onShow.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.base.BaseLayout;

public class StatementView extends BaseLayout {
	private WebView webView;
	private String pageUrl;
	Context context;
	boolean loaded;

	public StatementView(Context context) {
		super(context);
		pageUrl = "http://www.portal.example/index.php?d=admin&c=page&m=detail&id=9";
		this.context = context;
		// The layout is inflated with this view as its parent, so findViewById below can find the
		// WebView.
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
		inflater.inflate(R.layout.layout_statement, this);
		loaded = false;
		webView = (WebView) findViewById(R.id.statement_webview);
		setData();
	}

	@Override
	public final void onShow() {
		loaded = true;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void setData() {
		((BaseActivity) context).startLoading();
		webView.requestFocus();

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);

		webView.setWebViewClient(new StatementWebClient(this));
		webView.loadUrl(pageUrl);
	}

}
