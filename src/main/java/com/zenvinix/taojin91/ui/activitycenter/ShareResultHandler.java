/*
 * Turns share result messages into a report and toasts on the share screen. In what, 1 means the
 * activity share, 2 means the app share, and 3 means a failure. In arg1, 1 is success, 2 is
 * failure and 3 is cancel, and arg2 is passed to findChannelIndex. On success, the channel found
 * in the matching DM list gives the share id and IsShare. The share is always reported, but a
 * toast shows only when IsShare is 1.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.os.Handler;
import android.os.Message;

import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.storage.ToastHelper;

final class ShareResultHandler extends Handler {
    final EverdayShareActivity activity;

    ShareResultHandler(EverdayShareActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Hides the share's "正在分享中" for every message, including unknown codes.
        activity.hideSpinner();
        //活动分享
        if (msg.what == 1) {
            // For example, what 1 with arg1 2 shows only the failure toast, with no report and no
            // lookup.
            if (msg.arg1 == 1) {
                int index = EverdayShareActivity.findChannelIndex(1, msg.arg2);
                int isShare = DM.everydataShareData.Act.Chanal.get(index).IsShare;
                String shid = DM.everydataShareData.Act.Shid + "";
                int channelShareId = DM.everydataShareData.Act.Chanal.get(index).ShareId;

                EverdayShareActivity.reportShare(shid, channelShareId + "", "act");

                //弹出分享成功的toast
                if (isShare == 1) {
                    // An empty channel name gives the generic success toast. Otherwise the toast
                    // names the channel.
                    String t = activity.getChannelName(channelShareId);
                    if (t.equals(""))
                        ToastHelper.getInstance().showTextWithDuration("分享成功", 0);
                    else {
                        ToastHelper.getInstance().showTextWithDuration("分享到" + t + "成功", 0);

                        // Only activity shares to share ids 3 and 6 store the current time in
                        // milliseconds, and only when the channel name is non-empty.
                        if (channelShareId == 3)
                            SettingStore.getInstance().putLsString("share_7_time", System.currentTimeMillis() + "");
                        else if (channelShareId == 6)
                            SettingStore.getInstance().putLsString("share_8_time", System.currentTimeMillis() + "");
                    }
                }
            } else if (msg.arg1 == 2)
                ToastHelper.getInstance().showTextWithDuration("分享失败，请稍后重试", 0);
            else if (msg.arg1 == 3)
                ToastHelper.getInstance().showTextWithDuration("分享取消", 0);
            //app分享
        } else if (msg.what == 2) {
            if (msg.arg1 == 1) {
                int index = EverdayShareActivity.findChannelIndex(2, msg.arg2);
                int isShare = DM.everydataShareData.App.Chanal.get(index).IsShare;
                String shid = DM.everydataShareData.App.Shid + "";
                int channelShareId = DM.everydataShareData.App.Chanal.get(index).ShareId;

                // App shares are reported with "app" and never store a share time.
                EverdayShareActivity.reportShare(shid, channelShareId + "", "app");

                //弹出分享成功的toast
                if (isShare == 1) {
                    String text = activity.getChannelName(channelShareId);
                    if (text.equals(""))
                        ToastHelper.getInstance().showTextWithDuration("分享成功", 0);
                    else
                        ToastHelper.getInstance().showTextWithDuration("分享到" + text + "成功", 0);
                }
            } else if (msg.arg1 == 2)
                ToastHelper.getInstance().showTextWithDuration("分享失败，请稍后重试", 0);
            else if (msg.arg1 == 3)
                ToastHelper.getInstance().showTextWithDuration("分享取消", 0);
        } else if (msg.what == 3)
            ToastHelper.getInstance().showTextWithDuration("分享失败，请稍后重试", 0);
    }
}
