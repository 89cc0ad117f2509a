/*
 * Opens the award details screen for the award at the index held in positions[2], passing its
 * AwardId and a from value of "award" as extras.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.view.View;

import com.zenvinix.taojin91.data.NewAwardListData;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;

import org.apache.http.message.BasicNameValuePair;

final class AwardDetailsSecondClickListener implements View.OnClickListener {

	AwardDetailsSecondClickListener(AwardGridAdapter a, int[] p){
		this.adapter = a;
		this.positions = p;
	}

	@Override
	public final void onClick(View v) {
		// Nothing is launched when Utils.isDoubleClick reports true. The positions array must have
		// at least three entries for this read to succeed.
		if(!Utils.isDoubleClick()){
			ActivityNavigator.startActivity(adapter.activity,AwardDetailsActivity.class, 
					new BasicNameValuePair("AwardId",""+((NewAwardListData.tagAwardItem) adapter.items.get(positions[2])).AwardId),  
					new BasicNameValuePair("from","award"));
		}
	}

	final AwardGridAdapter adapter;
	private final int[] positions;
}
