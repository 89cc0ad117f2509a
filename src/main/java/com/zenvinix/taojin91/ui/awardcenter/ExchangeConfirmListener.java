package com.zenvinix.taojin91.ui.awardcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

/**
 * Back and the left button only dismiss. The right button dismisses and orders the award.
 */
final class ExchangeConfirmListener extends PageClickListener {

	ExchangeConfirmListener(AwardDetailsActivity a, DialogController c) {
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
		this.dialog.dismiss();
		AwardDetailsActivity.requestPayOrder(this.activity);
	}

	final AwardDetailsActivity activity;
	private final DialogController dialog;
}
