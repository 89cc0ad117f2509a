/*
 * Close-button handler for the download selection dialog: it cancels the dialog and reports a
 * "click" event through reportDownload.
 */
package com.zenvinix.taojin91.view;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final DownloadSelectDialog owner;

    CancelClickListener(DownloadSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.dialog.cancel();
        owner.reportDownload("click");
    }
}
