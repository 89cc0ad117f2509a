/*
 * Consumes every touch on the spinner mask, so the screen underneath cannot be used while it
 * shows.
 */
package com.zenvinix.taojin91.view;

import android.view.MotionEvent;
import android.view.View;

final class SpinnerTouchListener implements View.OnTouchListener {
	final SpinnerOverlay overlay;

	SpinnerTouchListener(SpinnerOverlay overlay) {
		this.overlay = overlay;
	}

	public final boolean onTouch(View view, MotionEvent motionEvent) {
		return true;
	}

}
