/*
 * Menu callback for the long-press dialog. Back and item clicks both dismiss the dialog, and any
 * item click sends a delete request for the holder's msgId.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class MenuCallback extends PageClickListener {
    private final DialogController dialog;
    final HolderLongClickListener listener;

    MenuCallback(HolderLongClickListener listener, DialogController dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void back() {
        super.back();
        this.dialog.dismiss();
    }

    @Override
    public final void clickItem(int index) {
        this.dialog.dismiss();
        // Only the server request is sent here; the adapter's list is left unchanged.
        MsgAdapter.deleteMessage(this.listener.holder.msgId);
    }
}
