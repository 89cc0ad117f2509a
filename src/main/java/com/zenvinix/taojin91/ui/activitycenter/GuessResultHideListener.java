package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;
import android.view.animation.Animation;

/** The result has gone: it is hidden and the chosen action runs. */
final class GuessResultHideListener implements Animation.AnimationListener {
	final GuessResultView view;

	GuessResultHideListener(GuessResultView view) {
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.animating = false;
		view.rootLayout.setVisibility(View.INVISIBLE);
		view.performPendingAction();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
