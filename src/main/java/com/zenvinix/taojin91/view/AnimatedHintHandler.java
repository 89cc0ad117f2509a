/*
 * Turns frame indexes from the timer into body backgrounds on the handler's thread. The first
 * index past the last frame stops the timer and schedules the fade-out.
 */
package com.zenvinix.taojin91.view;

import android.os.Handler;
import android.os.Message;

final class AnimatedHintHandler extends Handler {
	final AnimatedHintOverlay overlay;

	AnimatedHintHandler(AnimatedHintOverlay overlay) {
		this.overlay = overlay;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		// There are four frame ids, so index 4 is the first out of range, and the exit runs 1600
		// ms after it.
		if (message.what > 3) {
			if (this.overlay.frameTimer != null) {
				this.overlay.frameTimer.cancel();
				this.overlay.frameTimer = null;
			}

			this.overlay.frameHandler
					.postDelayed(new AnimatedHintShowRunnable(this), 1600);
			return;
		} else {
			if (this.overlay.bodyLayout != null) {
				this.overlay.bodyLayout
						.setBackgroundResource(this.overlay.frameIds[message.what]);
			}
		} 
	}
}
