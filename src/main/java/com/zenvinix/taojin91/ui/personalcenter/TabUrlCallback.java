/*
 * When its button is pressed, opens TabNewPersonalCenter.apkUrl with an ACTION_VIEW intent started
 * from the center's activity; back only closes the dialog. apkUrl must be non-null, because
 * Uri.parse rejects null.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Intent;
import android.net.Uri;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class TabUrlCallback extends PageClickListener {

    private final DialogController dialog;

    final TabNewPersonalCenter center;

    TabUrlCallback(TabNewPersonalCenter c, DialogController d) {
        super();
        center = c;
        dialog = d;
    }

    @Override public final void back() {
        dialog.dismiss();
    }

    @Override public final void clickBtn() {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(center.apkUrl));
        center.activity.startActivity(intent);
    }
}
