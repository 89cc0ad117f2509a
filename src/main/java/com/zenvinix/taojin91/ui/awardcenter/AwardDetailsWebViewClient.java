package com.zenvinix.taojin91.ui.awardcenter;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Retries the intro page when it fails to load (reloadIntroPage caps the retries). */
final class AwardDetailsWebViewClient extends WebViewClient {

	AwardDetailsWebViewClient(AwardDetailsActivity a) {
		this.activity = a;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		this.activity.reloadIntroPage();
	}

	final AwardDetailsActivity activity;
}
