/*
 * Receives the order submission response. Both outcomes stop the loading indicator; success passes
 * the data to the activity, and only error code 1 shows a short network-error toast.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.widget.Toast;

import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.storage.ToastHelper;

final class AwardOrderCallback implements ResponseListener {

	AwardOrderCallback(AwardAddressActivity a){
		this.activity = a;
	}

	@Override
	public final void onError(int errorCode) {
		this.activity.stopLoading();
		// Other error codes end with no message.
		if (errorCode == 1) {
			ToastHelper.getInstance().showTextWithDuration("网络异常，请稍后重试！", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public final void onSuccess(Object data) {
		this.activity.stopLoading();
		this.activity.handleOrderResult(data);		
	}

	final AwardAddressActivity activity;
}
