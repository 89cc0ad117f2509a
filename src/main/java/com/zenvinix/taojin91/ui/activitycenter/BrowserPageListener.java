/*
 * Keeps the picture browser in step with paging: each newly selected page index updates the
 * counter and then plays that item. Scroll callbacks are ignored.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class BrowserPageListener implements OnPageChangeListener {
  final ViewPicBrowser browser;

  BrowserPageListener(ViewPicBrowser viewpicbrowser) {
    super();
    browser = viewpicbrowser;
  }

  @Override
  public final void onPageScrollStateChanged(int i) {
  }

  @Override
  public final void onPageScrolled(int i, float f, int j) {
  }

  @Override
  public final void onPageSelected(int i) {
    browser.updateCounter(i);
    browser.playItem(i);
  }
}
