package com.zenvinix.taojin91.ui.activitycenter;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** QQ's answer to the lock screen's QQ zone share (ad type 7): 1 sent, 2 failed, 0 cancelled. */
final class QzoneShareListener implements IUiListener {
	final ActivityLS activity;

	QzoneShareListener(ActivityLS activity) {
		this.activity = activity;
	}

	@Override
	public final void onComplete(Object response) {
		activity.handleShareResult(7, 1);
	}

	@Override
	public final void onError(UiError error) {
		activity.handleShareResult(7, 2);
	}

	@Override
	public final void onCancel() {
		activity.handleShareResult(7, 0);
	}
}
