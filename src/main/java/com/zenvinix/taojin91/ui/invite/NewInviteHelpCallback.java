/*
 * Receives the response for NewInviteActivity's help page. A success is mapped from JSON into
 * tagNewInviteHelpData and shown, and an error ends the page's loading state.
 */
package com.zenvinix.taojin91.ui.invite;

import com.zenvinix.taojin91.data.tagNewInviteHelpData;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.util2.Utils;

import org.json.JSONObject;

final class NewInviteHelpCallback implements ResponseListener {
    final NewInviteActivity activity;

    NewInviteHelpCallback(NewInviteActivity newInviteActivity) {
        activity = newInviteActivity;
    }

    @Override
    public final void onError(int errorCode) {
        activity.helpPage.finishLoading();
    }

    @Override
    public final void onSuccess(Object obj) {
        tagNewInviteHelpData helpData = Utils.fromJson((JSONObject) obj, tagNewInviteHelpData.class);
        // A null result from Utils.fromJson is ignored, and finishLoading is not called on this
        // path.
        if (helpData != null) {
            activity.helpPage.showData(helpData);
        }
    }
}
