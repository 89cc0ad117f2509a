package com.zenvinix.taojin91.uls;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Pattern;

/**
 * The ad page's navigation: a link whose address holds one of the ad list's jump extensions
 * (jumpExtentions, e.g. ".apk") leaves for the system, any other is kept in the page's history;
 * the loading bar shows while a page loads, and the previous/next buttons follow the history.
 */
final class LockTaskWebViewClient extends WebViewClient {
	final LockTaskWeb web;

	LockTaskWebViewClient(LockTaskWeb web) {
		this.web = web;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (web.jumpArray != null) {
			for (String extension : web.jumpArray) {
				if (!TextUtils.isEmpty(extension) && LockTaskWeb.containsMatch(url, Pattern.quote(extension))) {
					LockTaskWeb.markAdClicked(web);
					web.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
			}
		}
		web.navigating = true;
		web.recordUrl(url);
		return false;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		web.progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		web.progressView.setVisibility(View.INVISIBLE);
		if (web.firstLoad) {
			web.firstLoad = false;
		} else {
			web.setLikeState(view.canGoBack());
		}
		web.setNextState(view.canGoForward());
	}
}
