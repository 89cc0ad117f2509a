/*
 * Back on the personal center's progress dialog just dismisses it, so progressDialog must be
 * non-null whenever this callback can fire.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;

final class TabBackCallback extends PageClickListener {

    final TabNewPersonalCenter center;

    TabBackCallback(TabNewPersonalCenter c) {
        center = c;
    }

    @Override public final void back() {
        center.progressDialog.dismiss();
    }
}
