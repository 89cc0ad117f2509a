package com.zenvinix.taojin91;

/**
 * The update step is over: the alert window may show (DefaultUpdateTask does the same when the
 * login reply offers no update).
 */
class UpdateDoneTask implements Runnable {
	final MainActivity activity;

	UpdateDoneTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		AlertWindowManager.getInstance().show(activity);
	}
}
