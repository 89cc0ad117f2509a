/*
 * Turns spinner ticks into frame changes and timeouts on the handler's thread.
 */
package com.zenvinix.taojin91.view;

import android.os.Handler;
import android.os.Message;

final class SpinnerHandler extends Handler {
	final SpinnerOverlay overlay;

	SpinnerHandler(SpinnerOverlay overlay) {
		this.overlay = overlay;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		// Each tick is 100 ms, so tick/10 gives whole seconds. With maxSeconds 5, tick 60 is the
		// first to time out, about 6 s in. With no listener there is no timeout.
		if (this.overlay.timeOutListener != null
				&& message.what / 10 > this.overlay.maxSeconds) {
			this.overlay.hideSpinner();
			this.overlay.timeOutListener.timeOut();
		}

		if (this.overlay.spinnerView != null) {
			// There are 12 frames, one per tick, so a full turn takes 1.2 s.
			this.overlay.spinnerView.setBackgroundResource(this.overlay.frameIds[message.what % 12]);
		}
	}
}
