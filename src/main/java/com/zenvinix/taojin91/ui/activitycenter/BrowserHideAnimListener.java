/*
 * When the hide animation ends, hides the picture browser and removes it from its container; the
 * start and repeat callbacks do nothing.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;
import android.view.animation.Animation;

final class BrowserHideAnimListener implements Animation.AnimationListener {
	final ViewPicBrowser browser;
	BrowserHideAnimListener(ViewPicBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// This runs only at the end, so the view stays attached while the animation plays.
		browser.setVisibility(View.GONE);
		browser.container.removeView(browser);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
