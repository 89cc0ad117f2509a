package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** A download link of the detail page opens in the browser. */
final class ActivityDownloadListener implements DownloadListener {
	final ActivityDetailWebActivity activity;

	ActivityDownloadListener(ActivityDetailWebActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
