package com.zenvinix.taojin91;

import android.os.Handler;
import android.os.Message;

import com.zenvinix.taojin91.download.DownloadManager;

/**
 * Messages of the downloads (MainActivity.handler): 2 a download started, 3 one ended; the
 * download icon of the top bar turns while any runs.
 */
final class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			activity.topTitle.startRightAnim();
			break;
		case 3:
			if (!DownloadManager.getInstance().hasDownloading()) {
				activity.topTitle.stopRightAnim();
			}
			break;
		default:
			break;
		}
	}
}
