/*
 * A lazily created singleton that reuses one WindowToast, built on the application context, to
 * show plain-text or icon-plus-text messages.
 */
package com.zenvinix.taojin91.view;

import android.content.Context;

import com.zenvinix.taojin91.MyApplication;
import com.zenvinix.taojin91.R;

public final class ToastManager {
    private static ToastManager instance;
    private Context context;
    private WindowToast popup;

    private ToastManager() {
        context = MyApplication.getInstance().getApplicationContext();
    }

    public static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    public final void showText(String text) {
        if (popup == null) {
            popup = new WindowToast(context);
        }
        // Order matters: inflateView sets the pending view, showView attaches it, and show
        // schedules its removal 3500 ms later.
        popup.inflateView(text, R.layout.toast_text, 0);
        popup.showView();
        popup.show(text);
    }

    public final void showIconText(String text) {
        if (popup == null) {
            popup = new WindowToast(context);
        }
        // Always uses the icon_rmb_y drawable as the icon.
        popup.inflateView(text, R.layout.toast_icontext, R.drawable.icon_rmb_y);
        popup.showView();
        popup.show(text);
    }
}
