package com.zenvinix.taojin91.ui.activitycenter;

import android.view.MotionEvent;
import android.view.View;

/** Keeps the card from being scratched: before its state has come and while a scratch is sent. */
final class ScratchBlockTouchListener implements View.OnTouchListener {
	final ScratchActivity activity;

	ScratchBlockTouchListener(ScratchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
