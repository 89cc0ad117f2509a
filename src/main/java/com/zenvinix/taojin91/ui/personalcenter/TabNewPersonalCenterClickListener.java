/*
 * Routes taps on the personal center tab's rows to other screens, and each row ignores a tap that
 * Utils.isDoubleClick reports as a repeat. The gold, order and message rows open
 * PersonclCenterActivity with a Type value, while other rows open the profile, invite or attention
 * screens. The order row also clears the shared new-order flag in DM.PersonalCenterData. The
 * common settings row drives the app update flow through the center's updateText and
 * progressDialog.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.text.TextUtils;
import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.ui.invite.NewInviteActivity;
import com.zenvinix.taojin91.ui.login.LoginManager;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.DialogController;

import org.apache.http.message.BasicNameValuePair;

final class TabNewPersonalCenterClickListener implements View.OnClickListener {

    final TabNewPersonalCenter center;

    TabNewPersonalCenterClickListener(TabNewPersonalCenter c) {
        center = c;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_profile_layout:
            if (!Utils.isDoubleClick()) {
                ActivityNavigator.startActivity(center.activity, UserInforActivity.class);
            }
            break;
        case R.id.main_layout_gold:
            if (!Utils.isDoubleClick()) {
                BasicNameValuePair type = new BasicNameValuePair("Type", "1");
                ActivityNavigator.startActivity(center.activity, PersonclCenterActivity.class, type);
            }
            break;
        case R.id.main_layout_order:
            if (!Utils.isDoubleClick()) {
                BasicNameValuePair type = new BasicNameValuePair("Type", "2");
                ActivityNavigator.startActivity(center.activity, PersonclCenterActivity.class, type);
                // When PersonalCenterData is null the flag reset is skipped, but hideOrderMessage
                // still runs.
                if (DM.PersonalCenterData != null) {
                    DM.PersonalCenterData.hasNewSend = 0;
                }
                TabNewPersonalCenter.hideOrderMessage(center, "");
            }
            break;
        case R.id.main_layout_msg:
            if (!Utils.isDoubleClick()) {
                BasicNameValuePair type = new BasicNameValuePair("Type", "3");
                ActivityNavigator.startActivity(center.activity, PersonclCenterActivity.class, type);
            }
            break;
        case R.id.main_layout_task:
            if (!Utils.isDoubleClick()) {
                BasicNameValuePair value = new BasicNameValuePair("from", "1");
                ActivityNavigator.startActivity(center.activity, NewInviteActivity.class, value);
            }
            break;
        case R.id.main_layout_joink:
            if (!Utils.isDoubleClick()) {
                // The attention screen opens only when followUs is exactly 1; with no data, or any
                // other value, the tap is ignored.
                if ((DM.PersonalCenterData != null) && (DM.PersonalCenterData.followUs == 1)) {
                    ActivityNavigator.startActivity(center.activity, AttentionActivity.class);
                }
            }
            break;

        case R.id.main_layout_common_set:
            if (!Utils.isDoubleClick()) {
                // With no updateText the tap has no effect at all, unlike the settings screen,
                // which shows a toast in that case.
                if (!TextUtils.isEmpty(center.updateText)) {
                    // An existing progressDialog is shown again instead of offering the update a
                    // second time. Otherwise a new dialog carries updateText, and
                    // TabLoginDialogCallback starts the download when the user confirms.
                    if (center.progressDialog != null) {
                        center.progressDialog.show();
                    } else {
                        DialogController dialog = new DialogController(center.activity);
                        dialog.configure(1, 2, new TabLoginDialogCallback(this, dialog));
                        dialog.setMessage(center.updateText);
                        dialog.show();
                        LoginManager.reportTipLog(2);
                    }
                }
            }
            break;
        }
    }
}
