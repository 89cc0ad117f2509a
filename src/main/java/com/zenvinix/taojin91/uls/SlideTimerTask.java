package com.zenvinix.taojin91.uls;

import java.util.TimerTask;

/**
 * Finishes a drag of LockBgView in 40 px steps every 10 ms: action -1 slides the previous ad down
 * over the screen, 1 the next one up, 0 springs back.
 */
final class SlideTimerTask extends TimerTask {
	final LockBgView view;
	private final int action;
	private int offset;

	SlideTimerTask(LockBgView view, int action, int startOffset) {
		this.view = view;
		this.action = action;
		this.offset = startOffset;
	}

	@Override
	public final void run() {
		int target = action == -1 ? view.viewHeight : action == 1 ? -view.viewHeight : 0;
		offset = offset < target ? Math.min(offset + 40, target) : Math.max(offset - 40, target);
		view.moveOffset = offset;
		if (offset == target) {
			cancel();
			view.animTimer.cancel();
			view.animHandler.sendEmptyMessage(1);
		} else {
			view.animHandler.sendEmptyMessage(0);
		}
	}
}
