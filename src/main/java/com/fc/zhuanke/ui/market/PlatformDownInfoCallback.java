/*
 * Handles the reply to the task-detail request sent in initListeners. Both outcomes hide the
 * loading dialog; a parsed reply goes to showTaskInfo, and one that does not parse gives a toast.
 */
package com.fc.zhuanke.ui.market;

import com.fc.zhuanke.R;
import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.model.tagHighTaskDetaileInfo;
import com.fc.zhuanke.utils.JsonUtils;
import com.fc.zhuanke.utils.RootUtils;
import com.fclib.http.RequestParams;
import com.fclib.util.ToastUtil;

import org.json.JSONObject;

class PlatformDownInfoCallback extends ZKBaseActivity.NetCallback {

    final PlatformDownAty activity;

    PlatformDownInfoCallback(PlatformDownAty taskActivity) {
        taskActivity.super();
        activity = taskActivity;
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, RequestParams p) {
        super.onFailure(errorCode, errorMsg, p);
        activity.hideLoadingDialog();
        if (errorCode == 51) {
            // Uses the same jietu/info key as the loading dialog opened before the request.
            RootUtils.handleRequestError("jietu/info", 1, activity, p);
        }
    }

    @Override
    public void onSuccess(Object response) {
        activity.hideLoadingDialog();
        tagHighTaskDetaileInfo info = JsonUtils.fromJson((JSONObject) response, tagHighTaskDetaileInfo.class);
        // JsonUtils returning null means the reply could not be mapped, so the screen stays hidden
        // and an error toast is shown.
        if (null != info) {
            activity.showTaskInfo(info);
            return;
        }
        ToastUtil.getInstance().show(R.string.toast_error_data_analyze, 0);
    }
}
