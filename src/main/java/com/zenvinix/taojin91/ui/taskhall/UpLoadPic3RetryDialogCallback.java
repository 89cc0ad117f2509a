/*
 * Handles a retry dialog on UpLoadPicActivity3. Back only closes the dialog, and the button closes
 * it and uploads the screenshots again. Neither method calls the base class.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class UpLoadPic3RetryDialogCallback extends PageClickListener
{
    final UpLoadPicActivity3 activity;
    private final DialogController dialog;

    UpLoadPic3RetryDialogCallback(UpLoadPicActivity3 uploadpicactivity3, DialogController dialogcontroller)
    {
        activity = uploadpicactivity3;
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
        // Dismissal comes first, so the new upload starts with the dialog closed.
        activity.uploadScreenshots();
    }
}
