/*
 * Handles the two-button exit dialog on UpLoadPicActivity4. Back and the left button run the base
 * handling and just dismiss the dialog. The right button also clears the logger and then finishes
 * the activity with its exit animation.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.DialogController;
import com.zalneren.file.TaojinLogger;

/** Pic Upload Dialog Callback. */
final class ScreenshotExitDialogCallback extends PageClickListener {
    private final DialogController dialog;
    final UpLoadPicActivity4 activity;

    ScreenshotExitDialogCallback(UpLoadPicActivity4 paramActivity, DialogController paramDialog) {
        activity = paramActivity;
        dialog = paramDialog;
    }

	@Override
    public void back() {
        super.back();
        dialog.dismiss();
    }

	@Override
    public void clickLeftBtn() {
        super.clickLeftBtn();
        dialog.dismiss();
    }

	@Override
    public void clickRightBtn() {
        super.clickRightBtn();
        dialog.dismiss();
        TaojinLogger.getInstance().clear();

        ActivityNavigator.finishWithAnim(activity);
    }
}
