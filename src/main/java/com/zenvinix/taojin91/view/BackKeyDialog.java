/*
 * A dialog with the dialogTrans style and the given content layout that forwards the back key to a
 * PageClickListener.
 */
package com.zenvinix.taojin91.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;

final class BackKeyDialog extends Dialog {
    PageClickListener listener;

    public BackKeyDialog(Context context, int mm) {
        super(context, R.style.dialogTrans);
        setContentView(mm);
    }

    public final void setListener(PageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed by returning true. Back requires setListener to have been called
        // first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            listener.back();
        }
        return true;
    }
}
