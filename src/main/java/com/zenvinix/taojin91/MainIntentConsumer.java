package com.zenvinix.taojin91;

import android.content.Intent;

import com.zenvinix.taojin91.download.DownloadManager;

/**
 * A package was installed: the downloaded APKs of installed apps are deleted.
 */
final class MainIntentConsumer implements IntentConsumer {
	final MainActivity activity;

	MainIntentConsumer(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void consume(Intent intent) {
		DownloadManager.deleteFinishedApks();
	}
}
