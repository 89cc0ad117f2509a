package com.zenvinix.taojin91.uls;

import android.os.Handler;
import android.os.Message;

/** LockBgSurfaceView's main-thread side: a ScrollThread that ended shows the current ad again. */
final class LockBgHandler extends Handler {
	final LockBgSurfaceView view;

	LockBgHandler(LockBgSurfaceView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		view.moveOffset = 0;
		view.animating = false;
		view.setAdIndex(view.adIndex);
		view.activity.updateAdView();
	}
}
