package com.zenvinix.taojin91.ui.activitycenter;

import android.view.MotionEvent;
import android.view.View;

import com.zenvinix.taojin91.util2.Utils;

/** No scratch left: touching the card offers to invite friends for more, once per quick touch. */
final class ScratchThrottledTouchListener implements View.OnTouchListener {
	final ScratchActivity activity;

	ScratchThrottledTouchListener(ScratchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && !Utils.isDoubleClick()) {
			activity.showNoChanceDialog();
		}
		return true;
	}
}
