package com.zenvinix.taojin91.uls;

import android.view.View;

/**
 * A call of the ad page's script through the "taojin" bridge, run on the main thread: "share"
 * opens the share channels, "review" marks the ad's screenshot as sent for review, "skip" lets
 * the page be skipped.
 */
final class JsCallRunnable implements Runnable {
	final LockTaskWeb web;
	private final String type;

	/** subType and data carry nothing that these calls need. */
	JsCallRunnable(LockTaskWeb web, String type, String subType, String data) {
		this.web = web;
		this.type = type;
	}

	@Override
	public final void run() {
		if ("share".equals(type)) {
			web.showShareDialog();
		} else if ("review".equals(type)) {
			web.markUnderReview();
		} else if ("skip".equals(type)) {
			web.skipView.setVisibility(View.VISIBLE);
		}
	}
}
