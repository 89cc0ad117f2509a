/*
 * Callbacks for the picture dialog of one slot. Back dismisses it. An item click dismisses it and
 * passes the clicked item as flag, together with the slot index, to QuestionView.pickImage.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class QuestionPicSelectCallback extends PageClickListener {
    final QuestionView view;
    private final DialogController dialog;
    private final int index;

    QuestionPicSelectCallback(QuestionView view, DialogController dialog, int index) {
        this.view = view;
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public final void back() {
        super.back();
        this.dialog.dismiss();
    }

    @Override
    public final void clickItem(int flag) {
        this.dialog.dismiss();
        QuestionView.pickImage(this.view, this.index, flag);
    }
}
