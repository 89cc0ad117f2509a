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
		// DM.AtyListData is overwritten even when parsing yields null.
		DM.AtyListData = Utils.<tagAtyListData>fromJson((JSONObject)response,
				tagAtyListData.class);
		// Only non-null data marks tab 0 as loaded and fills the page. A null result also skips
		// onLoadFailed.
		if (DM.AtyListData != null) {
			tabCenter.tabLoaded[0] = 1;
			tabCenter.page1.onDataLoaded(DM.AtyListData);
		}
	}
}
