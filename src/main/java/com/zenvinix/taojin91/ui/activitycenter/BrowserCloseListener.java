/*
 * Click handler that dismisses its picture browser by calling setMiss on it.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

final class BrowserCloseListener implements View.OnClickListener {
	final ViewPicBrowser browser;
	BrowserCloseListener(ViewPicBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(View view) {
		browser.setMiss();
	}
}
