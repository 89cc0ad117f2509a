package com.zenvinix.taojin91.ui.activitycenter;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Reports the detail page's load and error to ActivityDetailWebActivity. */
final class DetailWebViewClient2 extends WebViewClient {
	final ActivityDetailWebActivity activity;

	DetailWebViewClient2(ActivityDetailWebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.onPageLoadResult(true);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.onPageLoadResult(false);
	}
}
