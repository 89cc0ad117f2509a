/*
 * Reloads the owner's page on click, but only when the owner has a page view and a non-empty
 * title, which is used as the URL. It then clears the loading flag, hides the hint view and starts
 * the loading indicator before loading that URL again.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Reloads the page.
 */
final class OfferwallReloadListener implements OnClickListener {
    final OfferwallIntroWeb owner;

    OfferwallReloadListener(OfferwallIntroWeb paramOwner) {
        owner = paramOwner;
    }

    @Override
    public void onClick(View v) {
        if (owner.closePage != null && !TextUtils.isEmpty(owner.title)) {
            owner.loading = false;
            owner.hintView.setVisibility(View.INVISIBLE);
            owner.startLoading();
            owner.closePage.loadUrl(owner.title);
        }
    }
}
