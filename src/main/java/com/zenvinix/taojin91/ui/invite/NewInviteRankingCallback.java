/*
 * Receives the response for NewInviteActivity's ranking page. A success is mapped from JSON into
 * tagNewInviteRankingData and shown, and an error ends the page's loading state.
 */
package com.zenvinix.taojin91.ui.invite;

import com.zenvinix.taojin91.data.tagNewInviteRankingData;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

final class NewInviteRankingCallback implements ResponseListener {
    final NewInviteActivity activity;

    NewInviteRankingCallback(NewInviteActivity newInviteActivity) {
        activity = newInviteActivity;
    }

    @Override
    public final void onError(int errorCode) {
        activity.rankingPage.finishLoading();
    }

    @Override
    public final void onSuccess(Object obj) {
        tagNewInviteRankingData rankingData = Utils.fromJson((JSONObject) obj, tagNewInviteRankingData.class);
        // A null result from Utils.fromJson is ignored, and finishLoading is not called on this
        // path.
        if (rankingData != null) {
            activity.rankingPage.showData(rankingData);
        }
    }
}
