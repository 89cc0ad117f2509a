/*
 * Handles the activity detail response. Success parses the JSON into tagAtyInfoData, stores it in
 * the shared DM.AtyInfoData and passes it to showDetailData. Error clears isFirstLoad and hides
 * the loading indicator.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagAtyInfoData;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

final class ActivityDetailLoadCallback implements ResponseListener {
  final ActivityDetailActivity activity;

  ActivityDetailLoadCallback(ActivityDetailActivity activitydetailactivity) {
    super();
    activity = activitydetailactivity;
  }

  @Override
  public final void onError(int i) {
    // Clearing the flag lets DetailScrollListener request pages again.
    activity.isFirstLoad = false;
    activity.loadingUi.hideLoading();
  }

  @Override
  public final void onSuccess(Object obj) {
    DM.AtyInfoData = Utils.fromJson((JSONObject)obj, tagAtyInfoData.class);
    if(DM.AtyInfoData != null) {
      activity.showDetailData(DM.AtyInfoData);
    }
  }
}
