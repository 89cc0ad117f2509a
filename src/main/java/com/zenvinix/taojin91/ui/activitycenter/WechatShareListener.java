package com.zenvinix.taojin91.ui.activitycenter;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/** WeChat moments' answer to the lock screen's share (ad type 8): 1 sent, 2 failed, 0 cancelled. */
final class WechatShareListener implements PlatformActionListener {
	final ActivityLS activity;

	WechatShareListener(ActivityLS activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		activity.handleShareResult(8, 1);
	}

	@Override
	public final void onError(Platform platform, int action, Throwable throwable) {
		activity.handleShareResult(8, 2);
	}

	@Override
	public final void onCancel(Platform platform, int action) {
		activity.handleShareResult(8, 0);
	}
}
