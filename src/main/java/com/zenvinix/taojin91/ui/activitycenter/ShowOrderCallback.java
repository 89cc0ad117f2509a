/*
 * Parses the show-order tab's JSON response into tagShowOrderData and stores it in
 * DM.ShowOrderData. On success it marks tab 1 as loaded and passes the data to page2. An error
 * stops page2's loading indicator.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagShowOrderData;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

final class ShowOrderCallback implements ResponseListener {
	final TabActivityCenter tabCenter;
	ShowOrderCallback(TabActivityCenter tabCenter) {
		this.tabCenter = tabCenter;
	}
	
	@Override
	public void onError(int errorCode){
		tabCenter.page2.stopLoading();
	}

	@Override
	public void onSuccess(Object response) {
		// The shared field is assigned before the null check, so a failed parse also clears any
		// earlier DM.ShowOrderData.
		DM.ShowOrderData = Utils.
				<tagShowOrderData>fromJson((JSONObject)response,
				tagShowOrderData.class);
		if (DM.ShowOrderData != null) {
			tabCenter.tabLoaded[1] = 1;
			tabCenter.page2.onDataLoaded(DM.ShowOrderData);
		} else {
			// A null parse only stops the loading indicator, the same as onError.
			tabCenter.page2.stopLoading();
		}
	}
}
