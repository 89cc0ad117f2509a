/*
 * Page click listener whose timeOut callback shows a fixed failure toast with the fail icon.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;

final class PublishTimeOutListener extends PageClickListener {
	final BaseActivity activity;
	PublishTimeOutListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void timeOut() {
		// The 0 argument and the drawable are handed to ToastHelper unchanged.
		ToastHelper.getInstance().showTextWithIcon("发表失败，请再次发表", 0, 
				R.drawable.toast_fail);
	}
}
