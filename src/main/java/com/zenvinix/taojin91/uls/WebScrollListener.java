package com.zenvinix.taojin91.uls;

import android.view.View;

/** Once the ad page was read to its end, it may be skipped. */
final class WebScrollListener {
	final LockTaskWeb web;

	WebScrollListener(LockTaskWeb web) {
		this.web = web;
	}

	@SuppressWarnings("deprecation")
	final void onScroll(MyWebView view, int top) {
		if (view.getContentHeight() * view.getScale() <= top + view.getHeight() + 1) {
			web.skipView.setVisibility(View.VISIBLE);
		}
	}
}
