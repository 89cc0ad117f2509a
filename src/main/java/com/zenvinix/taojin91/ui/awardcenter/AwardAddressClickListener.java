/*
 * Routes clicks on the award address screen by view id: the area text opens the province list
 * screen for a result, and the submit button asks the activity to validate and confirm.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.util2.ActivityNavigator;

final class AwardAddressClickListener implements View.OnClickListener {
	
	AwardAddressClickListener(AwardAddressActivity a){
		this.activity = a;
	}
	
	@Override
	public final void onClick(View v) {
		// Clicks from any other view id do nothing.
		switch(v.getId()){
		case R.id.i_awardaddress_areatext:
			ActivityNavigator.startActivityForRequest1(this.activity, AwardProvinceListActivity.class);
			break;
		case R.id.i_awardaddress_submitbtn:
			this.activity.validateAndConfirm();
			break;			
		}
	}

	final AwardAddressActivity activity;
}
