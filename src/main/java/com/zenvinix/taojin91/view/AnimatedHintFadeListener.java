/*
 * Hides the hint overlay's mask when the fade-out on its body finishes, which ends one show cycle.
 */
package com.zenvinix.taojin91.view;

import android.view.View;
import android.view.animation.Animation;

final class AnimatedHintFadeListener implements Animation.AnimationListener {
	final AnimatedHintOverlay overlay;

	AnimatedHintFadeListener(AnimatedHintOverlay overlay) {
		this.overlay = overlay;
	}

	public final void onAnimationEnd(Animation animation) {
		if (this.overlay.maskLayout != null) {
			// INVISIBLE stops the mask from drawing and from taking touches, but it keeps its
			// layout space.
			this.overlay.maskLayout.setVisibility(View.INVISIBLE);
		}
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
