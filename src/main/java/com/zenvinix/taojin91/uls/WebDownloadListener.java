package com.zenvinix.taojin91.uls;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** A download from the ad page goes to the system, which fetches it; the ad counts as clicked. */
final class WebDownloadListener implements DownloadListener {
	final LockTaskWeb web;

	/** The byte parameter is unused; it only tells this constructor apart. */
	WebDownloadListener(LockTaskWeb web, byte unused) {
		this.web = web;
	}

	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		LockTaskWeb.markAdClicked(web);
		web.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
