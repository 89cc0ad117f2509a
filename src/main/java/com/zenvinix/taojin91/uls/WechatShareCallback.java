package com.zenvinix.taojin91.uls;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/** WeChat's answer to a share of the ad page (5 friends, 6 moments), handed to the page's handler. */
final class WechatShareCallback implements PlatformActionListener {
	final LockTaskWeb web;
	private final int platType;

	WechatShareCallback(LockTaskWeb web, int platType) {
		this.web = web;
		this.platType = platType;
	}

	@Override
	public final void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		web.sendResult(1, platType);
	}

	@Override
	public final void onError(Platform platform, int action, Throwable throwable) {
		web.sendResult(2, platType);
	}

	@Override
	public final void onCancel(Platform platform, int action) {
		web.sendResult(0, platType);
	}
}
