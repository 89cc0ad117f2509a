/*
 * Routes clicks from the share page's views to InvitePageShare, which then copies the invite code,
 * shares, or changes the chosen share method.
 */
package com.zenvinix.taojin91.ui.invite;

import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.util2.Utils;

final class InviteShareClickListener implements View.OnClickListener {
    final InvitePageShare sharePage;

    InviteShareClickListener(InvitePageShare share) {
        sharePage = share;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.copy_btn:
                sharePage.copyInviteCode();
                break;
            case R.id.share_btn:
                // Sharing is skipped whenever Utils.isDoubleClick returns true.
                if (!Utils.isDoubleClick()) {
                    sharePage.shareOutput();
                }
                break;
        }
        // Runs after the id switch for every clicked view: any view tagged with an Integer selects
        // that share method, and a null tag leaves the selection as it was.
        Integer method = (Integer) view.getTag();
        if (method != null) {
            int shareMethod = method.intValue();
            sharePage.selectMethod(shareMethod);
        }
    }
}
