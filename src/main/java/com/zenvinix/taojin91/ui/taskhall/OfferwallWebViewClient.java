/*
 * Web client for the offer-wall intro page that swaps the hint and close controls once a page
 * finishes and sends every link out to another app. An error sets the page's loading flag, and
 * onPageFinished reads that flag to choose which control to show.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class OfferwallWebViewClient extends WebViewClient {
    final OfferwallIntroWeb web;

    OfferwallWebViewClient(OfferwallIntroWeb web) {
        super();
        this.web = web;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        this.web.stopLoading();
        // When loading is true, as set by onReceivedError, the hint shows and the close control
        // hides; otherwise it is the reverse.
        if(this.web.loading) {
            this.web.hintView.setVisibility(View.VISIBLE);
            this.web.closePage.setVisibility(View.INVISIBLE);
        }
        else {
            this.web.hintView.setVisibility(View.INVISIBLE);
            this.web.closePage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.web.title = failingUrl;
        this.web.loading = true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true keeps the WebView from navigating itself; the link goes to whatever
        // activity handles VIEW, and nothing happens when none does.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        try {
            web.startActivity(intent);
        }
        catch(ActivityNotFoundException e) {
        }
        return true;
    }
}
