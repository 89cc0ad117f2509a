package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.util2.Utils;

/** Puts the cursor in the nickname field and opens the keyboard. */
final class NickFocusRunnable implements Runnable {
	final AlterNickActivity activity;

	NickFocusRunnable(AlterNickActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.nickInput.requestFocus();
		Utils.showKeyboard(activity.nickInput);
	}
}
