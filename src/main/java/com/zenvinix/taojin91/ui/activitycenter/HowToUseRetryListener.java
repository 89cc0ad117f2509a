/*
 * Reloads the URL that last failed on the how-to-use web screen, after it clears isLoaded, hides
 * the hint and starts the loading indicator. It does nothing when there is no web view or no saved
 * URL.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.text.TextUtils;
import android.view.View;

final class HowToUseRetryListener implements View.OnClickListener {
   final ActivityHowToUseWeb activity;

   HowToUseRetryListener(ActivityHowToUseWeb activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      if(this.activity.webView != null && !TextUtils.isEmpty(this.activity.statusText)) {
         this.activity.isLoaded = false;
         this.activity.hintView.setVisibility(4);
         this.activity.startLoading();
         this.activity.webView.loadUrl(this.activity.statusText);
      }

   }
}
