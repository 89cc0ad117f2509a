package com.zenvinix.taojin91.uls;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zenvinix.taojin91.sharesdk.OnekeyShare;

/** QQ's answer to a share of the ad page, handed to the page as its result for the channel. */
class QQShareListener implements IUiListener {
	final LockTaskWeb web;
	private final int channel;

	QQShareListener(LockTaskWeb web, OnekeyShare share) {
		this(web, 1);
	}

	QQShareListener(LockTaskWeb web, int channel) {
		this.web = web;
		this.channel = channel;
	}

	@Override
	public final void onComplete(Object response) {
		web.sendResult(1, channel);
	}

	@Override
	public final void onError(UiError error) {
		web.sendResult(2, channel);
	}

	@Override
	public final void onCancel() {
		web.sendResult(0, channel);
	}
}
