package com.zenvinix.taojin91.uls;

import android.os.Handler;
import android.os.Message;

/** LockBgView's main-thread side of SlideTimerTask: 0 redraws a step, 1 ends the slide. */
final class AnimHandler extends Handler {
	final LockBgView view;

	AnimHandler(LockBgView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			view.moveOffset = 0;
			view.currentBitmap = view.loadAdBitmap(view.adIndex);
			view.animating = false;
			view.activity.updateAdView();
		}
		view.invalidate();
	}
}
