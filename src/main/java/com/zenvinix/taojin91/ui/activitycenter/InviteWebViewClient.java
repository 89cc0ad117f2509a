package com.zenvinix.taojin91.ui.activitycenter;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The invite guide page: loaded, it counts as done; failed, the next visit loads it again. */
final class InviteWebViewClient extends WebViewClient {
	final InvitePage2 page;

	InviteWebViewClient(InvitePage2 page) {
		this.page = page;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		page.activity.onPageRefresh(page.loaded ? 1 : 0);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		InvitePage2.resetLoaded(page);
		page.activity.onPageRefresh(0);
	}
}
