/*
 * Receives the grab record response. A parsed record goes to showRecord, and a request error only
 * resets the loading state.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.data.tagGrabRedpacketRecordData;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

final class RecordDataCallback implements ResponseListener {
    final ActivityRedpacketRecord activity;

    RecordDataCallback(ActivityRedpacketRecord activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(int statusCode) {
        activity.resetLoading();
    }

    @Override
    public final void onSuccess(Object data) {
        // The data is cast to JSONObject before parsing. If parsing yields null, showRecord is
        // skipped.
        tagGrabRedpacketRecordData response = Utils.fromJson((JSONObject) data, tagGrabRedpacketRecordData.class);
        if (response != null)
            activity.showRecord(response);
    }
}
