/*
 * Callback for the update-offer dialog shown by SetActivityClickListener. Back and the left button
 * only dismiss it; the right button dismisses it and starts the download through the activity.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class SetActivityUpdateCallback extends PageClickListener {

    final SetActivityClickListener parent;
    private final DialogController dialog;

    SetActivityUpdateCallback(SetActivityClickListener l, DialogController d) {
        super();
        parent = l;
        dialog = d;
    }

    @Override public final void back() {
        dialog.dismiss();
    }

    @Override public final void clickLeftBtn() {
        dialog.dismiss();
    }

    @Override public final void clickRightBtn() {
        dialog.dismiss();
        parent.activity.startDownload();
    }
}
