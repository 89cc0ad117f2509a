/*
 * Handles a dialog on UpLoadPicActivity whose button closes the dialog and then opens the gallery
 * through the activity's crop helper. Back only closes the dialog.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class UpLoadPicStopDialogCallback extends PageClickListener
{
    final UpLoadPicActivity activity;
    private final DialogController dialog;

    UpLoadPicStopDialogCallback(UpLoadPicActivity uploadPicActivity, DialogController dialogcontroller)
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
        // With no crop helper, the button only closes the dialog.
        if (activity.cropHelper != null)
        {
            activity.cropHelper.openGallery();
        }
    }
}
