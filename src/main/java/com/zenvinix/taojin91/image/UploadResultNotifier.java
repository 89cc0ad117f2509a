/*
 * Passes the parsed body object and the request id to onSuccess on the handler thread; a null
 * callback is skipped.
 */
package com.zenvinix.taojin91.image;

final class UploadResultNotifier implements Runnable {
	final UploadTask task;

	UploadResultNotifier(UploadTask task) {
		this.task = task;
	}

	public final void run() {
		if (task.callback != null)
			task.callback.onSuccess(task.requestId, task.result);
	}
}
