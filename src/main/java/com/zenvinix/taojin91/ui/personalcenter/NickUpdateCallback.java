package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.storage.RequestManager;

/** Reply of a nickname change; the personal tab reloads the user info (162) to show it. */
final class NickUpdateCallback extends AlterUpdateCallback {
	private final AlterNickActivity activity;
	private final String nick;

	NickUpdateCallback(AlterNickActivity activity, String nick) {
		super(activity);
		this.activity = activity;
		this.nick = nick;
	}

	@Override
	final void save() {
		DM.userData.nick = nick;
		RequestManager.getInstance().notifyCallbacks(162, 0, null);
		activity.onSaveSuccess();
	}

	@Override
	final void retry() {
		activity.showNickDialog();
	}
}
