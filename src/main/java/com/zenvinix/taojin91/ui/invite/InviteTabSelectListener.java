/*
 * Forwards a tab chosen in the page-select control to NewInviteActivity.selectTab, after the base
 * PageSelectListener has handled it.
 */
package com.zenvinix.taojin91.ui.invite;

import com.zenvinix.taojin91.ui.activitycenter.PageSelectListener;

final class InviteTabSelectListener extends PageSelectListener {
    final NewInviteActivity activity;

    InviteTabSelectListener(NewInviteActivity newInviteActivity) {
        activity = newInviteActivity;
    }

    @Override
    public final void selectPage(int tab) {
        super.selectPage(tab);
        activity.selectTab(tab);
    }
}
