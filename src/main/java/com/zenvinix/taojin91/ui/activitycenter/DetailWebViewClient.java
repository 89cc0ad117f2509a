/*
 * Web view client for the activity detail page: it reports finished loads and load errors back to
 * the page and hands every navigation request to an outside app.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DetailWebViewClient extends WebViewClient {
	final ViewActivityDeatail detail;
	
	DetailWebViewClient(ViewActivityDeatail detail) {
		this.detail = detail;
	}
	/**
	 * Tells the activity that the page has loaded. Skipped once the activity is finishing.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		if (!detail.activity.isFinishing())
			detail.activity.onPageLoadResult(true);
    }
   
    @Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
    	detail.showLoadError();
	}
   
    /**
     * Returning true stops the WebView from loading any URL itself. An ACTION_VIEW intent is sent
     * instead, and if no app can handle it the tap has no effect.
     */
    @Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			detail.activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no installed app handles this link
		}
		return true;
    }
}
