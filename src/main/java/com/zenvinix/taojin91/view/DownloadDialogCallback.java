/*
 * Callback for the prompt shown before downloading on a network other than type 1. Back closes
 * only the prompt.
 */
package com.zenvinix.taojin91.view;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;

final class DownloadDialogCallback extends PageClickListener {
    final DownloadSelectDialog owner;
    private final DialogController dialog;

    DownloadDialogCallback(DownloadSelectDialog owner, DialogController dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void back() {
        dialog.dismiss();
    }

    @Override
    public final void clickLeftBtn() {
        dialog.dismiss();
        // Also cancels the selection dialog underneath, abandoning the download.
        owner.dialog.cancel();
    }

    @Override
    public final void clickRightBtn() {
        dialog.dismiss();
        // Starts downloads for the apps checked by ConfirmClickListener.
        owner.startDownload();
    }
}
