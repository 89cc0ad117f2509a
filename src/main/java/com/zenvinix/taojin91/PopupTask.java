package com.zenvinix.taojin91;

import com.zenvinix.taojin91.util2.Utils;

/**
 * A second after the start: looks for an installed app of the login reply's black list
 * (BaoBlack), which the alert window then names.
 */
final class PopupTask implements Runnable {
	final MainActivity activity;

	PopupTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		AlertWindowManager.getInstance().blackPackage = Utils.getAvailableBaoBlackUrl();
	}
}
