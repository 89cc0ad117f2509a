package com.zenvinix.taojin91.ui.awardcenter;

import android.view.View;

/** The exchange screen's submit button: sends the order once the input has passed its check. */
final class ExchangeButtonListener implements View.OnClickListener {

	ExchangeButtonListener(AwardExchangeActivity a) {
		this.activity = a;
	}

	@Override
	public final void onClick(View v) {
		if (AwardExchangeActivity.checkExchangeParams(this.activity)) {
			AwardExchangeActivity.sureExchange();
		}
	}

	final AwardExchangeActivity activity;
}
