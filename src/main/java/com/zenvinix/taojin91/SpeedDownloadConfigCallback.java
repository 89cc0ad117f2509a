package com.zenvinix.taojin91;

import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagQuickdownDialogData;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

/**
 * Keeps the quick-download dialogs' texts, which DownloadSelectDialog reads; an error keeps the old ones.
 */
final class SpeedDownloadConfigCallback implements ResponseListener {
	final MainActivity activity;

	SpeedDownloadConfigCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object result) {
		DM.quickdowndialogInfor = Utils.fromJson((JSONObject) result, tagQuickdownDialogData.class);
	}

	@Override
	public final void onError(int type) {
	}
}
