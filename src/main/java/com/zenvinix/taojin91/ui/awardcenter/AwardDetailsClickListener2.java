package com.zenvinix.taojin91.ui.awardcenter;

import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.ui.taskhall.TaskHallActivity;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;

import org.apache.http.message.BasicNameValuePair;

/**
 * Clicks of the detail screen, once the award has loaded. Exchange: too little gold shows the
 * gold dialog, a physical prize (Type 2) asks for the delivery address, any other award asks to
 * confirm. The app row opens that app's task.
 */
final class AwardDetailsClickListener2 implements View.OnClickListener {

	AwardDetailsClickListener2(AwardDetailsActivity a) {
		this.activity = a;
	}

	@Override
	public final void onClick(View v) {
		if (DM.awardDetailData == null || Utils.isDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.exchange_button:
			if (AppConfig.pageIndex < DM.awardDetailData.NeedBean) {
				AwardDetailsActivity.showLoading(activity);
			} else if (DM.awardDetailData.Type == 2) {
				ActivityNavigator.startActivity(activity, AwardAddressActivity.class,
						new BasicNameValuePair("StartFrom", "0"),
						new BasicNameValuePair("Type", "" + DM.awardDetailData.Type),
						new BasicNameValuePair("Name", DM.awardDetailData.Name),
						new BasicNameValuePair("NeedBean", "" + DM.awardDetailData.NeedBean));
			} else {
				AwardDetailsActivity.showExchangeConfirm(activity);
			}
			break;
		case R.id.app_infolayout:
			ActivityNavigator.startActivity(activity, TaskHallActivity.class, new BasicNameValuePair("TaskType", "1"),
					new BasicNameValuePair("AppId", "" + DM.awardDetailData.AppId));
			break;
		default:
			break;
		}
	}

	final AwardDetailsActivity activity;
}
