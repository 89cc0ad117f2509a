/*
 * Chrome client for the question page's WebView. It holds the ViewQuestion, but its progress
 * callback only passes through to the default behaviour.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ViewQuestionChromeClient extends WebChromeClient {

    final ViewQuestion question;

    ViewQuestionChromeClient(ViewQuestion q) {
        super();
        question = q;
    }

    // 方法是用来获取网页加载进度的
    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
