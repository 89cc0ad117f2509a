/*
 * Receives an award list response. Success goes to TabAwardCenter.handleAwardListResult; an error
 * ends loading on the page at tabPosition.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import com.zenvinix.taojin91.storage.ResponseListener;

final class TabPageLoadCallback implements
		ResponseListener {
	TabPageLoadCallback(TabAwardCenter b, int i) {
		this.tabCenter = b;
		this.tabPosition = i;
	}

	@Override
	public final void onError(int errorCode) {
		// A null pages array or an empty slot is skipped.
		if (this.tabCenter.pages != null && this.tabCenter.pages[this.tabPosition] != null){
			this.tabCenter.pages[this.tabPosition].finishLoading();
		}
	}

	@Override
	public final void onSuccess(Object data) {
		TabAwardCenter.handleAwardListResult(this.tabCenter, data);
	}

	final TabAwardCenter tabCenter;
	private final int tabPosition;
}
