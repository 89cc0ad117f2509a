/*
 * Retry dialog that StatementWebClient creates after a load error. Its button closes the dialog
 * and calls StatementView.setData to load again; back just closes it.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class StatementRetryCallback extends PageClickListener {

    final StatementWebClient parent;
    private final DialogController dialog;

    StatementRetryCallback(StatementWebClient l, DialogController d) {
        super();
        parent = l;
        dialog = d;
    }

    @Override public final void back() {
        dialog.dismiss();
    }

    @Override public final void clickBtn() {
        dialog.dismiss();
        parent.view.setData();
    }
}
