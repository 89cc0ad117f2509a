/*
 * Runs on the handler thread after a failed download. It removes the URL from the pending list so
 * it can be asked for again, then reports error code 0.
 */
package com.zenvinix.taojin91.image;

final class FailureNotifier implements Runnable {
	final DownloadTask task;

	FailureNotifier(DownloadTask task) {
		this.task = task;
	}

	public final void run() {
		if (ImageLoader.pendingUrls != null && ImageLoader.pendingUrls.contains(task.url))
			ImageLoader.pendingUrls.remove(task.url);
		if (task.bitmap == null)
			task.listener.OnFailed(task.index, task.position, 0);
	}
}
