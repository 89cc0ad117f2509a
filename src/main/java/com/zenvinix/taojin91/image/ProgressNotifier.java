/*
 * Passes the task's current percentage to OnProgress on the handler thread, reading the value when
 * it runs rather than when it was posted.
 */
package com.zenvinix.taojin91.image;

final class ProgressNotifier implements Runnable {
	final DownloadTask task;

	ProgressNotifier(DownloadTask task) {
		this.task = task;
	}

	public final void run() {
		task.listener.OnProgress(task.index, task.position, task.progress);
	}
}
