package com.zenvinix.taojin91.ui.awardcenter;

import android.view.View;
import android.widget.AdapterView;

import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

/**
 * Opens the districts of the tapped city, passing on the address picked so far with the city
 * added, e.g. "广东省,深圳市".
 */
final class AwardTownItemClickListener implements AdapterView.OnItemClickListener {
	AwardTownItemClickListener(AwardTownListActivity a) {
		this.activity = a;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!this.activity.resultReturned) {
			AwardTownListActivity.markResultReturned(this.activity);
			AwardRegion town = this.activity.adapter.getAreaItem(position);
			ActivityNavigator.startActivityForRequest1(this.activity, AwardAreaListActivity.class,
					new BasicNameValuePair("data", town.code),
					new BasicNameValuePair("address", this.activity.address + "," + town.name));
		}
	}

	final AwardTownListActivity activity;
}
