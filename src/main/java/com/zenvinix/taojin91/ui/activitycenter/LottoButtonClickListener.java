package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

import com.zenvinix.taojin91.R;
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
		case R.id.lotto_bet_button:
			activity.submitBet();
			break;
		case R.id.lotto_last_result:
			activity.showLastResult(DM.GuessGoldInfo.LastLty);
			break;
		default:
			activity.selectNumber(lottoNumber(v.getId()));
			break;
		}
	}

	/** The ten number views' ids, in the order of LottoActivity.numberViewIds. */
	private static int lottoNumber(int id) {
		int[] ids = { R.id.lotto_num_0, R.id.lotto_num_1, R.id.lotto_num_2, R.id.lotto_num_3, R.id.lotto_num_4, R.id.lotto_num_5,
				R.id.lotto_num_6, R.id.lotto_num_7, R.id.lotto_num_8, R.id.lotto_num_9 };
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return 0;
	}
}
