package com.zenvinix.taojin91.uls;

import android.os.Handler;
import android.os.Message;

import com.zenvinix.taojin91.storage.ToastHelper;

/** A share's result on the main thread (sendResult): arg1 1 sent, 2 failed, else cancelled. */
final class LockTaskHandler extends Handler {
	final LockTaskWeb web;

	LockTaskHandler(LockTaskWeb web) {
		this.web = web;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.arg1 == 1) {
			ToastHelper.getInstance().showTextWithDuration("分享成功", 0);
		} else if (msg.arg1 == 2) {
			ToastHelper.getInstance().showTextWithDuration("分享失败，请稍后重试", 0);
		} else {
			ToastHelper.getInstance().showTextWithDuration("分享取消", 0);
		}
	}
}
