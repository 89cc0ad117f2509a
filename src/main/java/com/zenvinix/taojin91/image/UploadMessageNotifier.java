/*
 * Reports an upload the server rejected, passing the task's mode (2 unless changed) and the
 * server's message.
 */
package com.zenvinix.taojin91.image;

final class UploadMessageNotifier implements Runnable {
	final UploadTask task;

	UploadMessageNotifier(UploadTask task) {
		this.task = task;
	}

	public final void run() {
		if (task.callback != null)
			task.callback.onFailure(task.mode, task.message);
	}
}
