package com.zenvinix.taojin91;

import com.zenvinix.taojin91.download.DownloadManager;

/**
 * A second after the start: downloads that the download manager took up again turn the download
 * icon of the top bar.
 */
final class BannerTask implements Runnable {
	final MainActivity activity;

	BannerTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (DownloadManager.getInstance().hasDownloading()) {
			activity.topTitle.startRightAnim();
		}
	}
}
