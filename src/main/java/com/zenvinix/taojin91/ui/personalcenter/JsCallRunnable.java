package com.zenvinix.taojin91.ui.personalcenter;

import android.view.View;

/**
 * A call of the lock task page's script, run on the main thread: the page hands its status text
 * (data) and whether the task is insured (subType "1"), after which it may be skipped.
 */
final class JsCallRunnable implements Runnable {
	final StartLockActivity activity;
	private final String type;
	private final String subType;
	private final String data;

	JsCallRunnable(StartLockActivity activity, String type, String subType, String data) {
		this.activity = activity;
		this.type = type;
		this.subType = subType;
		this.data = data;
	}

	@Override
	public final void run() {
		if ("status".equals(type)) {
			activity.statusText = data;
			activity.insure = "1".equals(subType);
			activity.skipView.setVisibility(View.VISIBLE);
		}
	}
}
