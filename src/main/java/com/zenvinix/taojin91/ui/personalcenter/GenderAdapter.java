package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Context;

/** The gender choices: one checked at a time, as CareerAdapter does. */
final class GenderAdapter extends CareerAdapter {
	GenderAdapter(Context context) {
		super(context);
	}
}
