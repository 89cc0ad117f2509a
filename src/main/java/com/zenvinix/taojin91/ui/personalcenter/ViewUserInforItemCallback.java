package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

/**
 * Head source dialog for user info: item 0 takes a photo, 1 picks one; then it closes.
 */
final class ViewUserInforItemCallback extends PageClickListener {

    final ViewUserInfor infor;
    private final int position;
    private final DialogController dialog;

    ViewUserInforItemCallback(ViewUserInfor i, DialogController d) {
        super();
        infor = i;
        // position is fixed at 0, so startPickHead always gets 0 as its request id.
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
        ViewUserInfor.startPickHead(infor, position, index);
        dialog.dismiss();
    }
}
