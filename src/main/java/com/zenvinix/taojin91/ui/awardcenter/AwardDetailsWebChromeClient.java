package com.zenvinix.taojin91.ui.awardcenter;

import android.webkit.WebChromeClient;

/** The intro page's chrome client: the platform's default handling (dialogs, titles). */
final class AwardDetailsWebChromeClient extends WebChromeClient {

	AwardDetailsWebChromeClient(AwardDetailsActivity a) {
	}
}
