/*
 * Drives the address confirmation dialog: back and the left button only dismiss it, while the
 * right button dismisses it and then submits the order through the activity.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class AwardAddressConfirmListener extends PageClickListener {
	
	AwardAddressConfirmListener(AwardAddressActivity a, DialogController c){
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
		// The dialog is closed before submitOrder runs, so it is gone while the order request
		// starts.
		this.dialog.dismiss();
		this.activity.submitOrder();
	}
	
	final AwardAddressActivity activity;
	private final DialogController dialog;
}
