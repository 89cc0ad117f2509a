package com.zenvinix.taojin91.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of ViewAppShare's animations: 1 the button gave way to the row of apps, 2 the title row
 * gave way to the button.
 */
final class ShareAnimationListener implements Animation.AnimationListener {
	final ViewAppShare share;
	private final int type;

	ShareAnimationListener(ViewAppShare share, int type) {
		this.share = share;
		this.type = type;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (type == 1) {
			share.shareButton.setVisibility(View.INVISIBLE);
			share.scrollView.setVisibility(View.VISIBLE);
		} else {
			share.scrollView.setVisibility(View.INVISIBLE);
			share.listLayout.setVisibility(View.INVISIBLE);
			share.listLayout.setClickable(true);
			share.shareButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
