/*
 * Answers the dialog that confirms restoring an account. Back and the left button only close it;
 * the right button calls restoreAccount with the phone number and the code.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class ViewAccountBindConfirmCallback extends PageClickListener {

    final ViewAccountBind bind;
    private final DialogController dialog;
    /**
     * The code is fixed when the dialog is created, but the phone number is read from phoneInput
     * only when the right button is pressed.
     */
    private final String code;

    ViewAccountBindConfirmCallback(ViewAccountBind b, DialogController d, String c) {
        super();
        bind = b;
        dialog = d;
        code = c;
    }

    @Override public final void back() {
        dialog.dismiss();
    }

    @Override public final void clickLeftBtn() {
        dialog.dismiss();
    }

    @Override public final void clickRightBtn() {
        dialog.dismiss();
        bind.activity.restoreAccount(bind.phoneInput.getText().toString(), code);
    }
}
