package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.storage.ResponseListener;

/**
 * Hands a later not-joined page (request 11) to the hall as if it came through onResult.
 */
final class TaskAppDataCallback implements ResponseListener {
	final TabTaskHallViewNew hall;

	TaskAppDataCallback(TabTaskHallViewNew hall) {
		this.hall = hall;
	}

	@Override
	public final void onSuccess(Object result) {
		hall.onResult(11, 0, result);
	}

	@Override
	public final void onError(int type) {
		hall.noJoinView.stopLoading();
	}
}
