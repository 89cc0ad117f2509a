/*
 * Handles taps on the settings rows using three parallel arrays kept by SetActivity: switchStates
 * holds each flag, checkIcons holds the matching ImageView, and iconResIds holds the icon for off
 * (index 0) and on (index 1). Toggle rows flip a flag and redraw its icon. The notification row
 * also saves and broadcasts the change, and turning it off is left to SetActivityNotifyCallback.
 * The update and navigation rows ignore a tap that Utils.isDoubleClick reports as a repeat.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.login.LoginManager;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;

import org.apache.http.message.BasicNameValuePair;

final class SetActivityClickListener implements View.OnClickListener {

    final SetActivity activity;

    SetActivityClickListener(SetActivity a) {
        super();
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.set_layout_wify: {
            boolean enable = !activity.switchStates[0];
            activity.switchStates[0] = enable;
            // The new flag becomes the icon index, so turning a row on shows iconResIds[1] and
            // turning it off shows iconResIds[0].
            int idx = enable ? 1 : 0;
            ImageView checkIcon = activity.checkIcons[0];
            checkIcon.setImageResource(activity.iconResIds[idx]);
        }
            break;
        case R.id.set_layout_notify: {
            boolean enable = !activity.switchStates[1];
            // 关闭通知前先弹框确认
            if (!enable) {
                DialogController dialog = new DialogController(activity);
                dialog.configure(1, 11, new SetActivityNotifyCallback(this, dialog));
                dialog.show();
                // reportSwitch("0") is sent as soon as the dialog appears, before the user
                // answers; a confirmed switch-off later reports "1" from the callback.
                SetActivity.reportSwitch("0");
            } else {
                // This branch is reached only when the flag was false, so enable is true here and
                // the icon index is always 1.
                activity.switchStates[1] = enable;
                int idx = enable ? 1 : 0;
                ImageView checkIcon = activity.checkIcons[1];
                checkIcon.setImageResource(activity.iconResIds[idx]);
                SettingStore.getInstance().putBoolean("S_NOTIFY", activity.switchStates[1]);
                RequestManager.getInstance().notifyCallbacks(231, 0, null);
                SetActivity.reportSwitch("2");
            }
        }
            break;
        case R.id.set_layout_delapk: {
            boolean enable = !activity.switchStates[2];
            activity.switchStates[2] = enable;
            int idx = enable ? 1 : 0;
            ImageView checkIcon = activity.checkIcons[2];
            checkIcon.setImageResource(activity.iconResIds[idx]);
        }
            break;
        case R.id.set_layout_update:
            if (!Utils.isDoubleClick()) {
                // A null or empty updateText means no update is offered, so only a toast appears.
                if ((activity.updateText == null) || (activity.updateText.length() == 0)) {
                    ToastHelper.getInstance().showTextWithDuration("您已经是最新版本了", Toast.LENGTH_SHORT);
                } else {
                    // When progressDialog already exists it is shown again, and no new update
                    // dialog is built.
                    if (activity.progressDialog != null) {
                        activity.progressDialog.show();
                    } else {
                        DialogController dialog = new DialogController(activity);
                        dialog.configure(1, 2, new SetActivityUpdateCallback(this, dialog));
                        dialog.setMessage(activity.updateText);
                        dialog.show();
                        LoginManager.reportTipLog(3);
                    }
                }
            }
            break;
        case R.id.set_layout_about:
            if (!Utils.isDoubleClick()) {
                // About and the next row open the same activity and differ only in the Type value
                // they pass, "6" or "7".
                BasicNameValuePair param = new BasicNameValuePair("Type", "6");
                ActivityNavigator.startActivity(activity, PersonclCenterActivity.class, param);
            }
            break;
        case R.id.set_layout_updateserver:
            if (!Utils.isDoubleClick()) {
                BasicNameValuePair param = new BasicNameValuePair("Type", "7");
                ActivityNavigator.startActivity(activity, PersonclCenterActivity.class, param);
            }
            break;
        }
    }
}
