/*
 * Runs after a successful download: removes the URL from the pending list, then passes the bitmap
 * on; a null bitmap (negative type) produces no callback.
 */
package com.zenvinix.taojin91.image;

final class SuccessNotifier implements Runnable {
	final DownloadTask task;

	SuccessNotifier(DownloadTask task) {
		this.task = task;
	}

	public final void run() {
		if (ImageLoader.pendingUrls != null && ImageLoader.pendingUrls.contains(task.url))
			ImageLoader.pendingUrls.remove(task.url);
		if (task.bitmap != null)
			task.listener.imageLoaded(task.bitmap, task.index, task.position);
	}
}
