/*
 * Back on the dialog dismisses SetActivity's progressDialog, which must not be null at that point.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;

final class SetBackCallback extends PageClickListener {
    final SetActivity activity;

    SetBackCallback(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void back() {
        this.activity.progressDialog.dismiss();
    }
}
