/*
 * Keeps the default WebChromeClient behaviour for the offer-wall page and only holds a reference
 * to it.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.webkit.WebChromeClient;

final class OfferwallChromeClient extends WebChromeClient {
    final OfferwallIntroWeb web;

    OfferwallChromeClient(OfferwallIntroWeb web) {
        super();
        this.web = web;
    }
}
