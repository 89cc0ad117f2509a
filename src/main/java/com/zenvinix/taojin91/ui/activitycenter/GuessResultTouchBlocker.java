package com.zenvinix.taojin91.ui.activitycenter;

import android.view.MotionEvent;
import android.view.View;

/** Keeps touches on the result from reaching the cards beneath. */
final class GuessResultTouchBlocker implements View.OnTouchListener {
	final GuessResultView view;

	GuessResultTouchBlocker(GuessResultView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
