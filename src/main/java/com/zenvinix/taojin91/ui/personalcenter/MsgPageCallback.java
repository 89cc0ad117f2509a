/*
 * Forwards a page selection first to the base PageSelectListener and then to MsgView.selectPage.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.activitycenter.PageSelectListener;

final class MsgPageCallback extends PageSelectListener {
    final MsgView view;

    MsgPageCallback(MsgView view) {
        this.view = view;
    }

    @Override
    public final void selectPage(int pageIndex) {
        super.selectPage(pageIndex);
        this.view.selectPage(pageIndex);
    }
}
