/*
 * Handles the first dialog of the QQ convert flow. The left button dismisses it and, 500 ms later,
 * shows the keyboard on the QQ input. The right button dismisses it and opens the activity's
 * confirm dialog.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.util2.Utils;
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
		// ConvertQQDelayTask reaches the input through this listener's activity field.
		Utils.runOnce(new ConvertQQDelayTask(this), 500);
	}

	@Override
	public final void clickRightBtn() {
		this.dialog.dismiss();
		this.activity.showConfirmDialog();
	}

	final ActivityConvertQQ activity;
	private final DialogController dialog;
}
