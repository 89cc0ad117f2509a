/*
 * Click listener for a picture browser item; any click calls the browser's setMiss, whichever view
 * was tapped.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

final class BrowserMissListener implements View.OnClickListener {
  final ViewPicBrowserItem item;
  private final ViewPicBrowser browser;

  BrowserMissListener(ViewPicBrowserItem viewpicbrowseritem, ViewPicBrowser viewpicbrowser) {
    super();
    item = viewpicbrowseritem;
    browser = viewpicbrowser;
  }

  @Override
  public final void onClick(View view) {
    browser.setMiss();
  }
}
