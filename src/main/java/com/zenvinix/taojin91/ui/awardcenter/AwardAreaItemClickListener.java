/*
 * Turns a tap on an area row into the activity's result by appending the tapped area name to the
 * address built so far, separated by a comma.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.view.View;
import android.widget.AdapterView;

final class AwardAreaItemClickListener implements AdapterView.OnItemClickListener {	
	AwardAreaItemClickListener(AwardAreaListActivity a){
		this.activity = a;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The areaLoaded flag lets only the first tap return a result. Example: address "A,B" and
		// area "C" give "A,B,C".
		if (!this.activity.areaLoaded){
			AwardRegion area = this.activity.adapter.getAreaItem(position);
			this.activity.returnResult(this.activity.address + "," + area.name);
			this.activity.areaLoaded = true;
		}		
	}

	final AwardAreaListActivity activity;
}
