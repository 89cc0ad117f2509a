/*
 * Handles the exit confirmation on the login screen. Back and the left button only dismiss the
 * dialog. The right button finishes LoginActivity and kills the whole process. None of these
 * overrides call the PageClickListener versions.
 */
package com.zenvinix.taojin91.ui.login;

import android.os.Process;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class ExitConfirmCallback extends PageClickListener {
    final LoginActivity activity;
    private final DialogController dialog;

    ExitConfirmCallback(LoginActivity loginActivity, DialogController dialogController) {
        activity = loginActivity;
        dialog = dialogController;
    }

    @Override
    public final void back() {
        dialog.dismiss();
    }

    @Override
    public final void clickLeftBtn() {
        dialog.dismiss();
    }

    @Override
    public final void clickRightBtn() {
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
