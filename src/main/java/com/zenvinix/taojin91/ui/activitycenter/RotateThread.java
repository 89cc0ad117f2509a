package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.uls.SwipeThread;

/** Slides the lock screen's unlock ring back to the middle; SpinHandler draws each step. */
final class RotateThread extends SwipeThread {

	RotateThread(ViewUL view) {
		super(view.handler);
	}

	final void stopRotate() {
		stopSwipe();
	}

	final void slideBack(int direction, float distance) {
		startSwipe(direction, distance);
	}

	final void setTouchState(boolean touching, boolean resume) {
		animateTouch(touching, resume);
	}
}
