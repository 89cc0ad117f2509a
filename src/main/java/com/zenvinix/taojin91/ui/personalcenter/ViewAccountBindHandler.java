/*
 * Applies the account binding view's asynchronous events on the handler's thread. Some are SMS SDK
 * results forwarded by ViewAccountBindSmsHandler. Others are ticks from the resend and restart
 * timers, whose tasks decrement a counter on the timer thread and then post here.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.storage.ToastHelper;

import org.json.JSONObject;

final class ViewAccountBindHandler extends Handler {

    final ViewAccountBind bind;

    ViewAccountBindHandler(ViewAccountBind b) {
        super();
        bind = b;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        // 1: 短信回调  2: 重发倒计时  3: 重启倒计时
        if (msg.what == 1) {
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);

            // A result of -1 is handled as success and 0 as failure; any other result, and any
            // other success event, is ignored.
            if (result == -1) {
                if (event == 3) {
                    // The SDK found the code right: the binding is confirmed next.
                    ViewAccountBind.showBindDialog(bind);
                } else if (event == 2) {
                    ++DM.userData.smsReqTimes;
                    ToastHelper.getInstance().showTextWithDuration("验证码已发送，请查收", Toast.LENGTH_SHORT);
                    ViewAccountBind.reportSmsCount();
                }
            } else if (result == 0) {
                try {
                    // On failure, data is expected to be a Throwable whose message is JSON with
                    // status and detail. A failed cast, a null message or non-JSON text lands in
                    // the catch, and nothing is shown.
                    Throwable throwable = (Throwable) data;
                    throwable.printStackTrace();
                    JSONObject object = new JSONObject(throwable.getMessage());
                    String des = object.optString("detail");// 错误描述
                    int status = object.optInt("status");// 错误代码
                    if ((status > 0) && !TextUtils.isEmpty(des)) {
                        ToastHelper.getInstance().showTextWithDuration(des, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        } else if (msg.what == 2) {
            // At zero or below the countdown ends. The timer is cancelled and the counter reset
            // only when smsTimer exists, but the get-code button comes back either way. Otherwise,
            // for example, 45 shows "45s后重新发送".
            if (bind.countdownSeconds <= 0) {
                if (bind.smsTimer != null) {
                    bind.smsTimer.cancel();
                    ViewAccountBind.resetCountdown(bind);
                }
                bind.countdownText.setVisibility(View.GONE);
                bind.getCodeButton.setVisibility(View.VISIBLE);
            } else {
                bind.countdownText.setText(Integer.toString(bind.countdownSeconds) + "s后重新发送");
            }
        } else if (msg.what == 3) {
            // While restartSeconds is positive, only the dialog message is refreshed. Once it
            // reaches zero, restartTimer and restartDialog are used without null checks, so both
            // must exist.
            if (bind.restartSeconds > 0) {
                if (bind.restartDialog != null) {
                    String message = "已恢复到淘金号" + bind.restoredUserId + "，91淘金需要重新启动以获取该淘金号信息。\n" + bind.restartSeconds + "秒后重启";
                    bind.restartDialog.setMessage(message);
                }
            } else {
                bind.restartTimer.cancel();
                bind.restartDialog.dismiss();
                bind.finishRestore();
            }
        }
    }
}
