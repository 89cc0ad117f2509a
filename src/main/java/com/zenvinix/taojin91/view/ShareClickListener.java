package com.zenvinix.taojin91.view;

import android.view.View;

/**
 * The share button brings in the row of apps, an app (id 100 + index) opens its share dialog, and
 * the chosen app's title row goes back to the button.
 */
final class ShareClickListener implements View.OnClickListener {
	final ViewAppShare share;

	ShareClickListener(ViewAppShare share) {
		this.share = share;
	}

	@Override
	public final void onClick(View v) {
		if (v == share.shareButton) {
			share.animateIn();
		} else if (v == share.listLayout) {
			share.animateOut();
		} else if (v.getId() >= 100) {
			share.page.selectShare(v.getId() - 100, true);
		}
	}
}
