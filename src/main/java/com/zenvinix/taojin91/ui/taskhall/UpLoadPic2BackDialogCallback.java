/*
 * Handles the buttons of a dialog shown over UpLoadPicActivity2. Back and the left button run the
 * base behaviour and close the dialog. The right button also closes the dialog and then finishes
 * the activity with the navigator's exit animation.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.DialogController;

final class UpLoadPic2BackDialogCallback extends PageClickListener
{
    final UpLoadPicActivity2 activity;
    private final DialogController dialog;

    UpLoadPic2BackDialogCallback(UpLoadPicActivity2 uploadpicactivity2, DialogController dialogcontroller)
    {
        activity = uploadpicactivity2;
        dialog = dialogcontroller;
    }

    @Override
    public final void back()
    {
        super.back();
        dialog.dismiss();
    }

    @Override
    public final void clickLeftBtn()
    {
        super.clickLeftBtn();
        dialog.dismiss();
    }

    @Override
    public final void clickRightBtn()
    {
        super.clickRightBtn();
        dialog.dismiss();
        // The dialog is dismissed first, so it is not left attached to the finishing activity.
        ActivityNavigator.finishWithAnim(activity);
    }
}
