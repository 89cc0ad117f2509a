/*
 * A WebChromeClient tied to a WebActivity that overrides no callbacks, so the default behaviour
 * applies.
 */
package com.zenvinix.taojin91.ui.invite;

import android.webkit.WebChromeClient;

final class WebChromeHandler extends WebChromeClient {
    final WebActivity activity;

    WebChromeHandler(WebActivity webActivity) {
        activity = webActivity;
    }
}
