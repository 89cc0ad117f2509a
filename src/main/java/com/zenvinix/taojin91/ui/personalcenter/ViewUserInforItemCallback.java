package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

/**
 * List dialog for user info. Picking an item applies the choice and then closes.
 */
final class ViewUserInforItemCallback extends PageClickListener {

    final ViewUserInfor infor;
    private final int position;
    private final DialogController dialog;

    ViewUserInforItemCallback(ViewUserInfor i, DialogController d) {
        super();
        infor = i;
        // position is fixed at 0, so selectItem always gets 0 as its first index.
        position = 0;
        dialog = d;
    }

    @Override
    public final void back() {
        super.back();
        dialog.dismiss();
    }

    @Override
    public final void clickItem(int index) {
        ViewUserInfor.selectItem(infor, position, index);
        dialog.dismiss();
    }
}
