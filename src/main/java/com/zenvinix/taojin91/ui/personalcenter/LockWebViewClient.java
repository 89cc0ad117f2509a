package com.zenvinix.taojin91.ui.personalcenter;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The lock task page ends the loading indicator when it finishes. */
final class LockWebViewClient extends WebViewClient {
	final StartLockActivity activity;

	LockWebViewClient(StartLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.stopLoading();
	}
}
