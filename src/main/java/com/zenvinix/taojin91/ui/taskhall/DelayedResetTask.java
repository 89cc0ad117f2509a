/*
 * A timer task that posts message 100 to the holder's DownloadHandler, so the button change runs
 * on that handler's thread.
 */
package com.zenvinix.taojin91.ui.taskhall;

import java.util.TimerTask;

final class DelayedResetTask extends TimerTask {
	final DownloadHandler handler;

	DelayedResetTask(DownloadHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		handler.owner.handler.sendEmptyMessage(100);
	}
}
