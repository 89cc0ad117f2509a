package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;

/**
 * Spinner of the head upload and of the reward request: a timeout only tells the user.
 */
final class UploadProgressListener extends PageClickListener {
	final ViewUserInfor infor;

	UploadProgressListener(ViewUserInfor infor) {
		this.infor = infor;
	}

	@Override
	public final void timeOut() {
		ToastHelper.getInstance().showTextWithDuration("网络超时，请稍后重试", 0);
	}
}
