/*
 * Response listener sent with NotificationHelper's status-count request; both the success and
 * error callbacks ignore their arguments and do nothing.
 */
package com.zenvinix.taojin91.notification;

import com.zenvinix.taojin91.storage.ResponseListener;

final class EmptyStatusCallback implements ResponseListener {
	
	final NotificationHelper helper;
	
	EmptyStatusCallback(NotificationHelper helper) {
		this.helper = helper;
	}


	@Override
	public final void onSuccess(Object data) {
		
	}

	@Override
	public final void onError(int id) {
	
	}
}
