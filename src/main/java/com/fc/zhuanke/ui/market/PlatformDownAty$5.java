package com.fc.zhuanke.ui.market;

import com.fc.zhuanke.base.ZKBaseActivity;
import com.fc.zhuanke.utils.TaskHelper;
import com.fclib.event.EventCenter;
import com.fclib.net.Params;

class PlatformDownAty$5 extends ZKBaseActivity.NetCallback {

    final PlatformDownAty activity;

    PlatformDownAty$5(PlatformDownAty taskActivity) {
        taskActivity.super();
        activity = taskActivity;
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg, Params p) {
        super.onRequestFailed(errorCode, errorMsg, p);
        activity.showMessageDialog("giveup");
        if (errorCode == 51) {
            // showSaveFailed detached the handler. It is reattached so the download keeps
            // reporting to the page that stays open.
            if (activity.downloadTask != null) {
                activity.downloadTask.setHandler(activity.handler);
                activity.downloadTask.getState();
            }
            TaskHelper.handleAuthError("giveup", 1, activity, p);
            return;
        }
        // -1 closes the page like success does, but posts event 9 instead of 7.
        if (errorCode == -1) {
            EventCenter.getInstance().post(9, 3, 0, activity.appId);
            activity.releaseTask();
        }
    }

    @Override
    public void onRequestSuccess(Object response) {
        activity.showMessageDialog("giveup");
        EventCenter.getInstance().post(7, 3, 0, activity.appId);
        activity.releaseTask();
    }
}
