/*
 * Runs when the hint overlay's entry animation ends. It makes the body visible, starts a fresh
 * frame timer from index 0, and schedules the call that tells the activity the hint was shown.
 */
package com.zenvinix.taojin91.view;

import android.view.View;
import android.view.animation.Animation;

import java.util.Timer;

final class AnimatedHintEndListener implements Animation.AnimationListener {
	final AnimatedHintOverlay overlay;

	AnimatedHintEndListener(AnimatedHintOverlay overlay) {
		this.overlay = overlay;
	}

	public final void onAnimationEnd(Animation animation) {
		this.overlay.bodyLayout.setVisibility(View.VISIBLE);
		// Cancels any earlier timer first, so two timers never send frames at the same time.
		if (this.overlay.frameTimer != null) {
			this.overlay.frameTimer.cancel();
			this.overlay.frameTimer = null;
		}

		this.overlay.frameIndex = 0;
		// The timer ticks every 200 ms from now, so frames 0 to 3 arrive at 0, 200, 400 and 600
		// ms, and index 4 arrives at 800 ms.
		this.overlay.frameTimer = new Timer();
		this.overlay.frameTimer.schedule(
				new AnimatedHintFrameTask(this.overlay), 0, 200);
		this.overlay.frameHandler.postDelayed(new AnimatedHintHideRunnable(this),
				200);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
