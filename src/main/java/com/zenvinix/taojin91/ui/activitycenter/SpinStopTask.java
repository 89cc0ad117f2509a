package com.zenvinix.taojin91.ui.activitycenter;

/** After the last redraw of a stopped ring its arrow pictures are let go. */
final class SpinStopTask implements Runnable {
	final ViewUL view;

	SpinStopTask(ViewUL view) {
		this.view = view;
	}

	@Override
	public final void run() {
		ViewUL.releaseRightArrow(view);
		ViewUL.releaseLeftArrow(view);
	}
}
