/*
 * Handles the server reply to a career change made in AlterCareerActivity. stopLoading runs first
 * on every reply. A status of 1 stores the career in DM.userData.careerData and calls
 * onSaveSuccess, while any other status shows errorMsg as a toast.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.storage.ResponseListener;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.DebugLog;

import org.json.JSONObject;

final class CareerCallback implements ResponseListener {
    final AlterCareerActivity activity;
    private final int career;

    CareerCallback(AlterCareerActivity activity, int i) {
        this.activity = activity;
        this.career = i;
    }

    @Override
    public final void onError(int errorCode) {
        activity.stopLoading();
        // Error code 1 reopens the career dialog instead of showing the generic failure toast.
        if (errorCode == 1) {
            activity.showCareerDialog();
        } else {
            ToastHelper.getInstance().showTextWithDuration("提交失败，请稍后重试", 0);
        }
    }

    @Override
    public final void onSuccess(Object response) {
        DebugLog.logDebug("onOK:");
        activity.stopLoading();
        try {
            // The cast sits inside the try, so a reply that is not a JSONObject is only logged.
            if (((JSONObject) response).optInt("status") == 1) {
                DM.userData.careerData.career = career;
                activity.onSaveSuccess();
                return;
            }
            ToastHelper.getInstance().showTextWithDuration(((JSONObject) response).optString("errorMsg"), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
