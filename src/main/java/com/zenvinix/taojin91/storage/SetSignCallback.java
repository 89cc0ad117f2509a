package com.zenvinix.taojin91.storage;

import org.json.JSONObject;

final class SetSignCallback implements ResponseListener {
	final TaskHandler taskHandler;

	SetSignCallback(TaskHandler taskHandler) {
		this.taskHandler = taskHandler;
	}

	/**
	 * Errors are ignored, and the task stays unposted, so the next addUsage above the threshold
	 * sends again.
	 */
	@Override
	public final void onError(int type) {
	}

	@Override
	public final void onSuccess(Object result) {

		String AppId = null;
		try {
			// optString returns an empty string when AppId is missing, so that case is skipped.
			// A result that is not a JSONObject is caught below.
			if (result != null
					&& ((JSONObject) result).optString("AppId").length() > 0) {

				AppId = ((JSONObject) result).optString("AppId");
				AppMonitor.getInstance().markPosted(AppId);
				RequestManager.getInstance().notifyCallbacks(
						13, 1, AppId);
				SettingStore.getInstance().putBoolean("taskIspost", true);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
