/*
 * Callbacks for the dialog of a filled picture slot. Back dismisses it. Any item click dismisses
 * it, restores the add-picture drawable, and releases and clears the slot's CropResult.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class QuestionPicDeleteCallback extends PageClickListener {
    final QuestionView view;
    private final DialogController dialog;
    private final int index;

    QuestionPicDeleteCallback(QuestionView view, DialogController dialog, int index) {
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
    public final void clickItem(int index) {
        // The slot comes from the constructor's index; the clicked item's index is not used.
        this.dialog.dismiss();
        this.view.imageViews[this.index].setImageResource(R.drawable.question_add_pic_btn);
        this.view.images[this.index].release();
        this.view.images[this.index] = null;
    }
}
