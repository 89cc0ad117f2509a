package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

import com.zenvinix.taojin91.data.DM;

/**
 * The guess screen's clicks: a number view picks its number, the bet button places the bet, the
 * last result's picture shows that round.
 */
final class LottoButtonClickListener implements View.OnClickListener {
	final LottoActivity activity;

	LottoButtonClickListener(LottoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131493035:
			activity.submitBet();
			break;
		case 2131493018:
			activity.showLastResult(DM.GuessGoldInfo.LastLty);
			break;
		default:
			activity.selectNumber(lottoNumber(v.getId()));
			break;
		}
	}

	/** The ten number views' ids, in the order of LottoActivity.numberViewIds. */
	private static int lottoNumber(int id) {
		int[] ids = { 2131493024, 2131493025, 2131493026, 2131493027, 2131493028, 2131493030,
				2131493031, 2131493032, 2131493033, 2131493034 };
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return 0;
	}
}
