package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

/**
 * Retry dialog of the profile editors (career, nick, gender, hobby, birth year). Its button
 * submits again and back just closes.
 */
final class AlterCareerDialogCallback extends PageClickListener {

    final BaseActivity activity;
    private final DialogController dialog;

    AlterCareerDialogCallback(BaseActivity a, DialogController d) {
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
        activity.onTitleHelpClick();
    }
}
