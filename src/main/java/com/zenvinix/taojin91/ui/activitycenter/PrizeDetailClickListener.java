package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

import com.zenvinix.taojin91.data.tagLettoryInfo;
import com.zenvinix.taojin91.ui.awardcenter.AwardAddressActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

/**
 * A won prize's button: its address form, as for a guess-card prize; a claim that went through
 * comes back as request 1 and reloads the wheel.
 */
final class PrizeDetailClickListener implements View.OnClickListener {
	final LotteryActivity activity;
	private final tagLettoryInfo.tagLoPrizesInfo prize;

	PrizeDetailClickListener(LotteryActivity activity, tagLettoryInfo.tagLoPrizesInfo prize) {
		this.activity = activity;
		this.prize = prize;
	}

	@Override
	public void onClick(View v) {
		ActivityNavigator.startActivityForResult(activity, 1, AwardAddressActivity.class,
				new BasicNameValuePair("StartFrom", "1"),
				new BasicNameValuePair("Id", prize.Id),
				new BasicNameValuePair("Type", "4"),
				new BasicNameValuePair("Name", prize.AwardName),
				new BasicNameValuePair("NeedBean", "1"));
	}
}
