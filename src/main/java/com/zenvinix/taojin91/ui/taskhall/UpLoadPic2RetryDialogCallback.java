/*
 * Handles a retry dialog on UpLoadPicActivity2. Back only closes the dialog, and the button closes
 * it and runs the upload again. Unlike the back dialog callbacks, neither method calls the base
 * class.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class UpLoadPic2RetryDialogCallback extends PageClickListener
{
    final UpLoadPicActivity2 activity;
    private final DialogController dialog;

    UpLoadPic2RetryDialogCallback(UpLoadPicActivity2 uploadpicactivity2, DialogController dialogcontroller)
    {
        activity = uploadpicactivity2;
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
