/*
 * Answers the update-offer dialog that TabNewPersonalCenterClickListener builds for the common
 * settings row. Back and the left button only close it; the right button closes it and calls
 * TabNewPersonalCenter.startDownload.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class TabLoginDialogCallback extends PageClickListener {

    final TabNewPersonalCenterClickListener parent;
    private final DialogController dialog;

    TabLoginDialogCallback(TabNewPersonalCenterClickListener l, DialogController d) {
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
        parent.center.startDownload();
    }
}
