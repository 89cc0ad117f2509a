/*
 * Turns each SMS SDK event into a Message with what 1, the event in arg1, the result in arg2 and
 * the data in obj. It sends the Message to smsHandler so that ViewAccountBindHandler processes it
 * on its own thread.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.os.Message;

import cn.smssdk.EventHandler;

final class ViewAccountBindSmsHandler extends EventHandler {

    final ViewAccountBind bind;

    ViewAccountBindSmsHandler(ViewAccountBind b) {
        super();
        bind = b;
    }

    @Override
    public final void afterEvent(int event, int result, Object data) {
        Message info = new Message();
        info.what = 1;
        info.arg1 = event;
        info.arg2 = result;
        info.obj = data;
        bind.smsHandler.sendMessage(info);
    }
}
