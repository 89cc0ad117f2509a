/*
 * Handles the buttons of a dialog shown over UpLoadPicActivity3. Back and the left button run the
 * base behaviour and close the dialog. The right button also closes the dialog and then finishes
 * the activity with the navigator's exit animation.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.DialogController;

final class UpLoadPic3BackDialogCallback extends PageClickListener
{
    final UpLoadPicActivity3 activity;
    private final DialogController dialog;

    UpLoadPic3BackDialogCallback(UpLoadPicActivity3 uploadpicactivity3, DialogController dialogcontroller)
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
        // Dismissal happens before finishing, so the dialog is closed before the activity goes
        // away.
        ActivityNavigator.finishWithAnim(activity);
    }
}
