package com.zenvinix.taojin91.uls;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The loading bar follows the page's progress; unless the ad's title is fixed, the page's shows. */
final class LockTaskWebChromeClient extends WebChromeClient {
	final LockTaskWeb web;

	LockTaskWebChromeClient(LockTaskWeb web) {
		this.web = web;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		web.setProgressWidth(newProgress);
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		if (web.adTitleShowStyle != 1) {
			web.titleList.add(title);
			web.adTitleView.setText(title);
		}
	}
}
