package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagAtyListData;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

/**
 * Fills the first tab with the activity list response.
 */
final class AtyListCallback implements ResponseListener {
	final TabActivityCenter tabCenter;
	AtyListCallback(TabActivityCenter tabCenter) {
		this.tabCenter = tabCenter;
	}
	
	@Override
	public void onError(int errorCode){
		tabCenter.page1.stopLoading();
	}

	@Override
	public void onSuccess(Object response) {
		// DM.AtyListData is only overwritten when parsing yields data.
		tagAtyListData data = Utils.<tagAtyListData>fromJson((JSONObject)response,
				tagAtyListData.class);
		// Only non-null data marks tab 0 as loaded and fills the page. A null result is handled
		// like an error.
		if (data != null) {
			DM.AtyListData = data;
			tabCenter.tabLoaded[0] = 1;
			tabCenter.page1.onDataLoaded(DM.AtyListData);
		} else {
			onError(0);
		}
	}
}
