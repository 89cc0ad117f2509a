/*
 * Sets the example view to GONE once its animation ends, so it no longer takes layout space. Start
 * and repeat events are ignored.
 */
package com.zenvinix.taojin91.view;

import android.view.View;
import android.view.animation.Animation;

final class ViewPicHideListener implements Animation.AnimationListener {
	final ViewPicTaskExample example;

	ViewPicHideListener(ViewPicTaskExample example) {
		this.example = example;
	}

	public final void onAnimationEnd(Animation animation) {
		this.example.setVisibility(View.GONE);
		return;
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
