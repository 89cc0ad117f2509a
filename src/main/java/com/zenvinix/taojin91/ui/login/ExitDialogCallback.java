/*
 * Handles only the back action, which unregisters LoginActivity's battery receiver and kills the
 * process. Other actions keep PageClickListener's behaviour.
 */
package com.zenvinix.taojin91.ui.login;

import android.os.Process;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;

final class ExitDialogCallback extends PageClickListener {
    final LoginActivity activity;

    ExitDialogCallback(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public final void back() {
        activity.unregisterReceiver(activity.batteryReceiver);
        Process.killProcess(Process.myPid());
    }
}
