package com.zenvinix.taojin91;

import cn.dow.android.DOW;

import com.zenvinix.taojin91.util2.DebugLog;

final class DowInitCallback implements DOW.InitCallback {
	final MainActivity activity;

	DowInitCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onInitDone(boolean success) {
		DebugLog.logLong("tag", "DOW init " + success);
	}
}
