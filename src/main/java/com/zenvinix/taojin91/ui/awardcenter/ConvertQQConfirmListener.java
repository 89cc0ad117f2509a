package com.zenvinix.taojin91.ui.awardcenter;

import java.util.Timer;
import java.util.TimerTask;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class ConvertQQConfirmListener extends PageClickListener {

	ConvertQQConfirmListener(ActivityConvertQQ a, DialogController c){
		super();
		this.activity = a;
		this.dialog = c;
	}	
	
	@Override
	public final void back() {
		this.dialog.dismiss();
	}

	@Override
	public final void clickLeftBtn() {
		this.dialog.dismiss();
		final Timer timer = new Timer();
		final TimerTask task = new ConvertQQDelayTask(this);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					timer.cancel();
				}
			}
		}, 500);
	}

	@Override
	public final void clickRightBtn() {
		this.dialog.dismiss();
		this.activity.showConfirmDialog();
	}

	final ActivityConvertQQ activity;
	private final DialogController dialog;
}
