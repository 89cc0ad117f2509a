/*
 * Drives the phone-credit convert confirmation dialog. Back and the left button only dismiss it;
 * the right button calls ActivityConvertTel.requestConvert for the activity and then dismisses.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class ConvertTelDialogListener extends PageClickListener {

	ConvertTelDialogListener(ActivityConvertTel a, DialogController c){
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
	}

	@Override
	public final void clickRightBtn() {
		ActivityConvertTel.requestConvert(this.activity);
		this.dialog.dismiss();
	}

	final ActivityConvertTel activity;	
	private final DialogController dialog;
}
