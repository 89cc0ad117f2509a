/*
 * Timer task that posts the current tick to the spinner's handler and then increments it, one tick
 * per 100 ms.
 */
package com.zenvinix.taojin91.view;

import java.util.TimerTask;

final class SpinnerFrameTask extends TimerTask {
	final SpinnerOverlay overlay;

	SpinnerFrameTask(SpinnerOverlay overlay) {
		this.overlay = overlay;
	}

	public final void run() {
		this.overlay.handler.sendEmptyMessage(this.overlay.tick);
		this.overlay.tick++;
	}
}
