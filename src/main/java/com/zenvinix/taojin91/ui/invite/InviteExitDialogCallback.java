/*
 * Handles the buttons of a dialog shown by NewInviteActivity. Each action runs the base
 * PageClickListener behaviour and then dismisses the dialog. Only the right button goes on to save
 * the QR image through NewInviteActivity.saveQrImage.
 */
package com.zenvinix.taojin91.ui.invite;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class InviteExitDialogCallback extends PageClickListener {
    final NewInviteActivity activity;
    private final DialogController dialog;

    InviteExitDialogCallback(NewInviteActivity newInviteActivity, DialogController dialogController) {
        activity = newInviteActivity;
        dialog = dialogController;
    }

    @Override
    public final void back() {
        super.back();
        dialog.dismiss();
    }

    @Override
    public final void clickLeftBtn() {
        super.clickLeftBtn();
        dialog.dismiss();
    }

    @Override
    public final void clickRightBtn() {
        super.clickRightBtn();
        dialog.dismiss();
        // Runs after dismiss, so the dialog is already closed when the image is saved.
        NewInviteActivity.saveQrImage(activity);
    }
}
