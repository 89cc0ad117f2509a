package com.zenvinix.taojin91.ui.awardcenter;

import android.view.View;
import android.widget.AdapterView;

import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

/**
 * Opens the cities of the tapped province. The pick that comes back is handed on by the province
 * screen's onActivityResult.
 */
final class AwardProvinceItemClickListener implements AdapterView.OnItemClickListener {
	AwardProvinceItemClickListener(AwardProvinceListActivity a) {
		this.activity = a;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!this.activity.resultReturned) {
			AwardProvinceListActivity.markResultReturned(this.activity);
			AwardRegion province = this.activity.adapter.getAreaItem(position);
			ActivityNavigator.startActivityForRequest1(this.activity, AwardTownListActivity.class,
					new BasicNameValuePair("data", province.code), new BasicNameValuePair("address", province.name));
		}
	}

	final AwardProvinceListActivity activity;
}
