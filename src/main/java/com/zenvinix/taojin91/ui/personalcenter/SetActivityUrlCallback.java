/*
 * On its button, closes the dialog and hands SetActivity.apkUrl to any app that can view it
 * through an ACTION_VIEW intent; back only closes the dialog.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Intent;
import android.net.Uri;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class SetActivityUrlCallback extends PageClickListener {

    private final DialogController dialog;
    final SetActivity activity;

    SetActivityUrlCallback(SetActivity a, DialogController d) {
        super();
        activity = a;
        dialog = d;
    }

    @Override public final void back() {
        dialog.dismiss();
    }

    @Override public final void clickBtn() {
        dialog.dismiss();
        // apkUrl must be non-null when the button is pressed, because Uri.parse rejects null.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.apkUrl));
        activity.startActivity(intent);
    }
}
