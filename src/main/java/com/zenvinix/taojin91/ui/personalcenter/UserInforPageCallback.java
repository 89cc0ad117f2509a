/*
 * Forwards a tab selection on the user info screen to UserInforActivity.goToPage, after the base
 * listener has handled it.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.activitycenter.PageSelectListener;

final class UserInforPageCallback extends PageSelectListener {

    final UserInforActivity activity;

    UserInforPageCallback(UserInforActivity a) {
        super();
        activity = a;
    }

    @Override public final void selectPage(int index) {
        super.selectPage(index);
        UserInforActivity.goToPage(activity, index);
    }
}
