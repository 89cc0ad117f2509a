/*
 * Default Chrome client for the how-to-use web screen, holding only a reference to that screen.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.webkit.WebChromeClient;

final class HowToUseChromeClient extends WebChromeClient {
   final ActivityHowToUseWeb activity;

   HowToUseChromeClient(ActivityHowToUseWeb activity) {
      this.activity = activity;
   }
}
