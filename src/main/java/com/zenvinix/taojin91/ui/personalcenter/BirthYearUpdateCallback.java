package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.data.DM;

/** Reply of a birth year change: the year picked is kept. */
final class BirthYearUpdateCallback extends AlterUpdateCallback {
	private final AlterYearActivity activity;

	BirthYearUpdateCallback(AlterYearActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	final void save() {
		DM.userData.birthData.birthYear = activity.selectedYear;
		activity.confirmAndFinish();
	}

	@Override
	final void retry() {
		activity.showYearPicker();
	}
}
