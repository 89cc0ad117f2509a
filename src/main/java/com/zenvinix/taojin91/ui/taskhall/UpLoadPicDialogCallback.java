/*
 * Handles the buttons of a dialog shown over UpLoadPicActivity. Back and the left button run the
 * base behaviour and close the dialog. The right button also closes the dialog and then finishes
 * the activity with the navigator's exit animation.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.DialogController;

final class UpLoadPicDialogCallback extends PageClickListener
{
    final UpLoadPicActivity activity;
    private final DialogController dialog;

    UpLoadPicDialogCallback(UpLoadPicActivity uploadPicActivity, DialogController dialogcontroller)
    {
        activity = uploadPicActivity;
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
        // Dismissal comes before finishing, so the dialog is closed first.
        ActivityNavigator.finishWithAnim(activity);
    }
}
