package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.storage.ResponseListener;

/**
 * Hands a later joined page (request 18) to the hall as if it came through onResult.
 */
final class TaskJoinListCallback implements ResponseListener {
	final TabTaskHallViewNew hall;

	TaskJoinListCallback(TabTaskHallViewNew hall) {
		this.hall = hall;
	}

	@Override
	public final void onSuccess(Object result) {
		hall.onResult(18, 0, result);
	}

	@Override
	public final void onError(int type) {
		TaskJoinViewNew.finishLoading(hall.joinView);
		TaskJoinViewNew.hideBottomLoading(hall.joinView);
	}
}
