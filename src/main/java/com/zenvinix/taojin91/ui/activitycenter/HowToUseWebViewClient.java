/*
 * Drives the page states of the how-to-use web screen. An error records the failing URL and sets
 * isLoaded. When the page finishes, either the hint or the page is shown.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HowToUseWebViewClient extends WebViewClient {
   final ActivityHowToUseWeb activity;

   HowToUseWebViewClient(ActivityHowToUseWeb activity) {
      this.activity = activity;
   }

   public final void onPageFinished(WebView view, String url) {
      this.activity.stopLoading();
      // When isLoaded is true here, onReceivedError ran during this load, so the hint replaces the
      // web view.
      if(this.activity.isLoaded) {
         this.activity.hintView.setVisibility(0);
         this.activity.webView.setVisibility(4);
      } else {
         this.activity.hintView.setVisibility(4);
         this.activity.webView.setVisibility(0);
      }

   }

   public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      this.activity.statusText = failingUrl;
      this.activity.isLoaded = true;
   }

   /**
    * Every link is handed to an outside VIEW intent and never loads in this web view. If no app
    * can open it, nothing happens.
    */
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
      try {
         this.activity.startActivity(intent);
      } catch (ActivityNotFoundException e) {
      }
      return true;
   }
}
