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
		switch(v.getId()){
		case R.id.layout_award_address:
			ActivityNavigator.startActivityForRequest1(this.activity, AwardProvinceListActivity.class);
			break;
		case R.id.tv_right_text:
			this.activity.saveAddress();
			break;			
		}
	}

	final AwardAddressActivity activity;
}
