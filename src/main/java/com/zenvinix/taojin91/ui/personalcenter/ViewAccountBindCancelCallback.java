/*
 * Button on the restart countdown dialog. It closes the dialog, stops the restart timer if one
 * exists, and finishes the restore at once instead of waiting for the countdown to reach zero.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;

final class ViewAccountBindCancelCallback extends PageClickListener {

    final ViewAccountBind bind;

    ViewAccountBindCancelCallback(ViewAccountBind b) {
        super();
        bind = b;
    }

    @Override
    public final void clickBtn() {
        bind.restartDialog.dismiss();
        if (bind.restartTimer != null) {
            bind.restartTimer.cancel();
        }
        bind.finishRestore();
    }
}
