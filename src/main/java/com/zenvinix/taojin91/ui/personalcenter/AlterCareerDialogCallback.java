package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

/**
 * Confirm dialog for the career change. Its button submits and back just closes.
 */
final class AlterCareerDialogCallback extends PageClickListener {

    final AlterCareerActivity activity;
    private final DialogController dialog;

    AlterCareerDialogCallback(AlterCareerActivity a, DialogController d) {
        super();
        activity = a;
        dialog = d;
    }

    @Override
    public final void back() {
        dialog.dismiss();
    }

    @Override
    public final void clickBtn() {
        dialog.dismiss();
        activity.onSubmit();
    }
}
