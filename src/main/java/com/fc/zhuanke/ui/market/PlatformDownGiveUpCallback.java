/*
 * Handles the reply to the give-up request from showSaveFailed. Success or error -1 broadcasts an
 * EventBus notice with the appId and closes the screen through releaseTask. Error 51 instead
 * reattaches the download handler and passes the request to RootUtils.handleRequestError under the
 * giveup key.
 */
package com.fc.zhuanke.ui.market;

import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.utils.RootUtils;
import com.fclib.event.EventBus;
import com.fclib.http.RequestParams;

class PlatformDownGiveUpCallback extends ZKBaseActivity.NetCallback {

    final PlatformDownAty activity;

    PlatformDownGiveUpCallback(PlatformDownAty taskActivity) {
        // Binds this inner callback to the activity as its outer instance.
        taskActivity.super();
        activity = taskActivity;
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, RequestParams p) {
        super.onFailure(errorCode, errorMsg, p);
        activity.showMessageDialog("giveup");
        // Any other error code only shows the message dialog and leaves the task running.
        if (errorCode == 51) {
            if (activity.downloadTask != null) {
                activity.downloadTask.setHandler(activity.handler);
                activity.downloadTask.getState();
            }
            RootUtils.handleRequestError("giveup", 1, activity, p);
            return;
        }
        if (errorCode == -1) {
            EventBus.getInstance().post(9, 3, 0, activity.appId);
            activity.releaseTask();
        }
    }

    @Override
    public void onSuccess(Object response) {
        activity.showMessageDialog("giveup");
        EventBus.getInstance().post(7, 3, 0, activity.appId);
        activity.releaseTask();
    }
}
