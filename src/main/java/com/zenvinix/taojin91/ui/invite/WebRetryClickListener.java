/*
 * Reloads the URL that last failed in WebActivity. It clears the error flag, hides the retry view
 * and restarts the loading indicator before calling loadUrl.
 */
package com.zenvinix.taojin91.ui.invite;

import android.text.TextUtils;
import android.view.View;

final class WebRetryClickListener implements View.OnClickListener {
    final WebActivity activity;

    WebRetryClickListener(WebActivity webActivity) {
        activity = webActivity;
    }

    @Override
    public final void onClick(View view) {
        // Does nothing until onReceivedError has stored a non-empty URL.
        if (activity.webView != null && !TextUtils.isEmpty(activity.lastUrl)) {
            activity.loadingFlag = false;
            activity.retryView.setVisibility(View.INVISIBLE);
            activity.startLoading();
            activity.webView.loadUrl(activity.lastUrl);
        }
    }
}
