package com.zenvinix.taojin91.ui.personalcenter;

import android.webkit.WebChromeClient;

/** The lock task page's chrome client: the default behaviour. */
final class LockWebChromeClient extends WebChromeClient {
	final StartLockActivity activity;

	LockWebChromeClient(StartLockActivity activity) {
		this.activity = activity;
	}
}
