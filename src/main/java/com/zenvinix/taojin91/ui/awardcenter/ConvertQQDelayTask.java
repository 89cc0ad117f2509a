/*
 * Timer task that shows the soft keyboard for the QQ input of its listener's activity.
 * ConvertQQConfirmListener schedules it after closing its dialog.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import java.util.TimerTask;

import com.zenvinix.taojin91.util2.Utils;

final class ConvertQQDelayTask extends TimerTask {
	ConvertQQDelayTask(ConvertQQConfirmListener l){
		super();
		this.listener = l;
	}
	@Override
	public final void run() {
		Utils.showKeyboard(this.listener.activity.qqInput);
	}
	final ConvertQQConfirmListener listener;
}
