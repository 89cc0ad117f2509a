package com.zenvinix.taojin91.ui.activitycenter;

import android.os.Handler;
import android.os.Message;

import com.zenvinix.taojin91.uls.SwipeThread;

/** The unlock ring's main-thread side: redraws, moves a step, and ends a slide back in the middle. */
final class SpinHandler extends Handler {
	final ViewUL view;

	SpinHandler(ViewUL view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case SwipeThread.MOVED:
			view.offset += Float.intBitsToFloat(msg.arg1);
			view.updateOffset();
			break;
		case SwipeThread.DONE:
			view.offset = 0;
			view.innerRadius = 0;
			ViewUL.resetLastX(view);
			ViewUL.resetDragDistance(view);
			ViewUL.restoreArrows(view);
			ViewUL.unlock(view);
			view.updateOffset();
			break;
		case SwipeThread.RESUMED:
			ViewUL.restoreArrows(view);
			break;
		default:
			break;
		}
		view.invalidate();
	}
}
