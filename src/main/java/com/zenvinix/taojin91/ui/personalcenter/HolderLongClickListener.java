/*
 * Long-press handler for a message bubble that opens a DialogController with a MenuCallback,
 * through which the holder's message can be deleted.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.view.View;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.view.DialogController;

final class HolderLongClickListener implements View.OnLongClickListener {
    final ViewHolder holder;

    HolderLongClickListener(ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        DialogController dialog = new DialogController((BaseActivity) this.holder.adapter.context);
        dialog.configure(6, 3, new MenuCallback(this, dialog));
        dialog.setOutsideTouchEnabled(true);
        dialog.show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
