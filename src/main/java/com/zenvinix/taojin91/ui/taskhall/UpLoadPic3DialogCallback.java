/*
 * Handles a one-button dialog on UpLoadPicActivity3. Back and the button both run the base
 * behaviour and then close the dialog, with no further action on the activity.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class UpLoadPic3DialogCallback extends PageClickListener
{
    final UpLoadPicActivity3 activity;
    private final DialogController dialog;

    UpLoadPic3DialogCallback(UpLoadPicActivity3 uploadpicactivity3, DialogController dialogcontroller)
    {
        activity = uploadpicactivity3;
        dialog = dialogcontroller;
    }

    @Override
    public final void back()
    {
        super.back();
        dialog.dismiss();
    }

    @Override
    public final void clickBtn()
    {
        super.clickBtn();
        // The base clickBtn runs before the dialog is dismissed.
        dialog.dismiss();
    }
}
