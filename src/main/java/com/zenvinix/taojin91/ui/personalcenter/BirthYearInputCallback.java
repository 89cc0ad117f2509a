package com.zenvinix.taojin91.ui.personalcenter;

/** The year the picker stops on is the one submitted. */
final class BirthYearInputCallback implements ValueCallback2 {
	final AlterYearActivity activity;

	BirthYearInputCallback(AlterYearActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSelected(String value) {
		activity.selectedYear = value;
	}
}
