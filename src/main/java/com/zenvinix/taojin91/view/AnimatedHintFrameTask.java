/*
 * Timer task that sends the current frame index to the overlay's handler and then advances it, so
 * each tick names the next frame.
 */
package com.zenvinix.taojin91.view;

import java.util.TimerTask;

final class AnimatedHintFrameTask extends TimerTask {
	final AnimatedHintOverlay overlay;

	AnimatedHintFrameTask(AnimatedHintOverlay overlay) {
		this.overlay = overlay;
	}

	public final void run() {
		this.overlay.frameHandler.sendEmptyMessage(this.overlay.frameIndex);
		this.overlay.frameIndex++;
	}
}
