/*
 * Starts the fade-out on the hint body. The handler posts it 1600 ms after the last frame.
 */
package com.zenvinix.taojin91.view;

final class AnimatedHintShowRunnable implements Runnable {
	final AnimatedHintHandler handler;

	AnimatedHintShowRunnable(AnimatedHintHandler handler) {
		this.handler = handler;
	}

	public final void run() {
		this.handler.overlay.bodyLayout
				.startAnimation(this.handler.overlay.exitAnimation);
	}
}
