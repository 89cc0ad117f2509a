package com.zenvinix.taojin91.ui.activitycenter;

import android.view.animation.Animation;

/** The result has appeared: it counts as showing from now on. */
final class GuessResultShowListener implements Animation.AnimationListener {
	final GuessResultView view;

	GuessResultShowListener(GuessResultView view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.animating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
