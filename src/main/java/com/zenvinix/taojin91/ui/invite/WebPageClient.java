/*
 * Drives the loading and error display of WebActivity's WebView. onReceivedError stores the
 * failing URL and sets loadingFlag. onPageFinished then stops the loading indicator and shows
 * either the retry view or the page, depending on that flag. WebRetryClickListener clears the flag
 * before reloading. Links are handed to an outside app instead of loading in the WebView.
 */
package com.zenvinix.taojin91.ui.invite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {
    final WebActivity activity;

    WebPageClient(WebActivity webActivity) {
        activity = webActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        activity.stopLoading();
        // A set loadingFlag means this load failed, so the page is hidden and the retry view is
        // shown.
        if (activity.loadingFlag) {
            activity.retryView.setVisibility(View.VISIBLE);
            activity.webView.setVisibility(View.INVISIBLE);
            return;
        }
        activity.retryView.setVisibility(View.INVISIBLE);
        activity.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReceivedError(WebView webView, int code, String error, String url) {
        activity.lastUrl = url;
        activity.loadingFlag = true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app handles this link; ignore it
        }
        // Returning true keeps the WebView from loading the URL itself, even when no app could
        // open it.
        return true;
    }
}
