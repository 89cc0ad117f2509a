/*
 * Extends the detail page's chrome client and adds nothing but a stored reference to the page.
 */
package com.zenvinix.taojin91.ui.activitycenter;

final class DetailWebChromeClient extends ViewActivityDeatail.MyWebChromeClient {
	final ViewActivityDeatail detail;
	DetailWebChromeClient(ViewActivityDeatail detail) {
		super(detail);
		this.detail = detail;
	}
}
