package com.zenvinix.taojin91.ui.activitycenter;

import java.util.TimerTask;

/** The guess round's second: handed from the timer's thread to the screen's handler. */
final class LottoTickTask extends TimerTask {
	final LottoActivity activity;

	LottoTickTask(LottoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
	}
}
