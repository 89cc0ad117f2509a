/*
 * Handles a retry dialog on UpLoadPicActivity. Back only closes the dialog, and the button closes
 * it and runs the upload again. Neither method calls the base class.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class UpLoadPicRetryDialogCallback extends PageClickListener
{
    final UpLoadPicActivity activity;
    private final DialogController dialog;

    UpLoadPicRetryDialogCallback(UpLoadPicActivity uploadPicActivity, DialogController dialogcontroller)
    {
        activity = uploadPicActivity;
        dialog = dialogcontroller;
    }

    @Override
    public final void back()
    {
        dialog.dismiss();
    }

    @Override
    public final void clickBtn()
    {
        dialog.dismiss();
        // Dismissal comes first, so the retry runs with the dialog already closed.
        activity.uploadPics();
    }
}
