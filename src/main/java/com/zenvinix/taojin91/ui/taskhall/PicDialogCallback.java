/*
 * Dialog callback for back and for the button click. Each runs the base PageClickListener handling
 * first and then dismisses the dialog passed in at construction.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

/** Dismisses the dialog on back or button click. */
final class PicDialogCallback extends PageClickListener {
    private final DialogController dialog;
    final UpLoadPicActivity4 activity;

    PicDialogCallback(UpLoadPicActivity4 paramActivity, DialogController paramDialog) {
        activity = paramActivity;
        dialog = paramDialog;
    }

	@Override
    public void back() {
        super.back();
        dialog.dismiss();
    }

	@Override
    public void clickBtn() {
        super.clickBtn();
        dialog.dismiss();
    }
}
