/*
 * Answers the dialog shown before notifications are turned off. Back and the left button only
 * close it. The right button applies the change in the same way as the enable path in
 * SetActivityClickListener: it saves S_NOTIFY, calls notifyCallbacks(231, 0, null) and reports
 * "1".
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.widget.ImageView;

import com.zenvinix.taojin91.storage.RequestManager;
import com.zenvinix.taojin91.storage.SettingStore;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class SetActivityNotifyCallback extends PageClickListener {

    final SetActivityClickListener parent;
    private final DialogController dialog;

    SetActivityNotifyCallback(SetActivityClickListener l, DialogController d) {
        super();
        parent = l;
        dialog = d;
    }

    @Override public final void back() {
        dialog.dismiss();
    }

    @Override public final void clickLeftBtn() {
        dialog.dismiss();
    }

    @Override public final void clickRightBtn() {
        dialog.dismiss();
        // The flag is toggled rather than set to false. The dialog opens only while the flag is
        // true, so this turns it off unless the flag changed in between.
        boolean enable = !parent.activity.switchStates[1];
        parent.activity.switchStates[1] = enable;
        int idx = enable ? 1 : 0;
        ImageView checkIcon = parent.activity.checkIcons[1];
        checkIcon.setImageResource(parent.activity.iconResIds[idx]);
        SettingStore.getInstance().putBoolean("S_NOTIFY", parent.activity.switchStates[1]);
        RequestManager.getInstance().notifyCallbacks(231, 0, null);
        SetActivity.reportSwitch("1");
    }
}
