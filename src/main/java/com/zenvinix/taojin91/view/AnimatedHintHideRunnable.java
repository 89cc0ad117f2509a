/*
 * Posted 200 ms after the entry animation ends, it tells the activity that the hint has been
 * shown.
 */
package com.zenvinix.taojin91.view;

final class AnimatedHintHideRunnable implements Runnable {
	final AnimatedHintEndListener listener;

	AnimatedHintHideRunnable(AnimatedHintEndListener listener) {
		this.listener = listener;
	}

	public final void run() {
		this.listener.overlay.activity.onHintShown();
	}
}
