package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagUserInforData;

import java.util.List;

/** Reply of a hobby change. */
final class HobbyUpdateCallback extends AlterUpdateCallback {
	private final AlterHobbyActivity activity;
	private final List<tagUserInforData.arrayItem> hobbies;

	HobbyUpdateCallback(AlterHobbyActivity activity, List<tagUserInforData.arrayItem> hobbies) {
		super(activity);
		this.activity = activity;
		this.hobbies = hobbies;
	}

	@Override
	final void save() {
		DM.userData.hobbyData.hobbyArray = hobbies;
		activity.onSaveSuccess();
	}

	@Override
	final void retry() {
		activity.showHobbyDialog();
	}
}
