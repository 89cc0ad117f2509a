/*
 * Returns true for every touch on the hint mask, so views under the mask get no touch events while
 * it shows.
 */
package com.zenvinix.taojin91.view;

import android.view.MotionEvent;
import android.view.View;

final class AnimatedHintTouchListener implements View.OnTouchListener {
	final AnimatedHintOverlay overlay;

	AnimatedHintTouchListener(AnimatedHintOverlay overlay) {
		this.overlay = overlay;
	}

	public final boolean onTouch(View view, MotionEvent motionEvent) {
		return true;
	}
}
