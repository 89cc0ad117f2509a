package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.data.DM;

/** Reply of a gender change. */
final class GenderUpdateCallback extends AlterUpdateCallback {
	private final AlterGenderActivity activity;
	private final int gender;

	GenderUpdateCallback(AlterGenderActivity activity, int gender) {
		super(activity);
		this.activity = activity;
		this.gender = gender;
	}

	@Override
	final void save() {
		DM.userData.genderData.gender = gender;
		activity.onSaveSuccess();
	}

	@Override
	final void retry() {
		activity.showGenderDialog();
	}
}
