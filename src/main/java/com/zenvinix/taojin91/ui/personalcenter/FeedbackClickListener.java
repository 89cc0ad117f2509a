/*
 * Click handler for a message's feedback button. When msg.feedBackIsEnable is 1 it opens
 * PersonclCenterActivity with Type 5; otherwise it shows a toast saying the feedback period is
 * over.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.view.View;

import com.zenvinix.taojin91.data.tagPersonalMsgData.tagPersonalMsg;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

final class FeedbackClickListener implements View.OnClickListener {
    final MsgAdapter adapter;
    private final tagPersonalMsg msg;

    FeedbackClickListener(MsgAdapter adapter, tagPersonalMsg msg) {
        this.adapter = adapter;
        this.msg = msg;
    }

    @Override
    public final void onClick(View v) {
        if (msg.feedBackIsEnable == 1) {
            // adapter.context must be a PersonclCenterActivity, or the cast throws.
            ActivityNavigator.startActivity((PersonclCenterActivity) adapter.context, PersonclCenterActivity.class, new BasicNameValuePair("Type", "5"));
        } else {
            ToastHelper.getInstance().showTextWithDuration("已过反馈时间，请加官方QQ群，私聊管理员“小助手”答疑", 0);
        }
    }
}
