/*
 * Reports any exception thrown during an upload as failure mode 1 with an empty message, unless
 * there is no callback.
 */
package com.zenvinix.taojin91.image;

final class UploadErrorNotifier implements Runnable {
	final UploadTask task;

	UploadErrorNotifier(UploadTask task) {
		this.task = task;
	}

	public final void run() {
		if (task.callback != null)
			task.callback.onFailure(1, "");
	}
}
