package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.storage.ResponseListener;

/** Answer to JoinScratch; a failed one only gives the button back. */
final class ScratchRequestCallback implements ResponseListener {
	final ScratchActivity activity;

	ScratchRequestCallback(ScratchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object result) {
		activity.onJoinScratchResult(result);
	}

	@Override
	public void onError(int type) {
		activity.onJoinScratchResult(null);
	}
}
