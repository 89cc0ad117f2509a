/*
 * Callbacks for a QuestionView dialog. Back only dismisses the dialog, while the button dismisses
 * it and then hides the view through onHide.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class QuestionBackCallback extends PageClickListener {
    final QuestionView view;
    private final DialogController dialog;

    QuestionBackCallback(QuestionView view, DialogController dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void back() {
        this.dialog.dismiss();
    }

    @Override
    public final void clickBtn() {
        this.dialog.dismiss();
        this.view.onHide();
    }
}
