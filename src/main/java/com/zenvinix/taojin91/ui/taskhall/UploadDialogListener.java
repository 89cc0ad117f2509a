/*
 * Upload dialog callback. The button dismisses the dialog and calls uploadScreenshots again, and
 * back only dismisses it. Neither override runs the PageClickListener base method.
 */
package com.zenvinix.taojin91.ui.taskhall;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

/** Dialog Callback for upload Pic. */
final class UploadDialogListener extends PageClickListener {
    private final DialogController dialog;
    final UpLoadPicActivity4 activity;

    UploadDialogListener(UpLoadPicActivity4 paramActivity, DialogController paramDialog) {
        activity = paramActivity;
        dialog = paramDialog;
    }

    @Override
    public void clickBtn() {
        // Dismissed first, then the upload is tried again.
        dialog.dismiss();
        activity.uploadScreenshots();
    }

    @Override
    public void back() {
        dialog.dismiss();
    }
}
