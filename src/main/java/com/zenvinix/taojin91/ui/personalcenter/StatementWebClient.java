/*
 * Links the statement WebView to the host activity's loading indicator, stopping it when a page
 * finishes or fails. After a failure it offers a retry dialog, unless the view has already loaded.
 * view.context must be a BaseActivity, or the casts throw.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.view.DialogController;

final class StatementWebClient extends WebViewClient {

    final StatementView view;

    StatementWebClient(StatementView s) {
        super();
        view = s;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        ((BaseActivity) view.context).stopLoading();
    }

    /**
     * 网页加载失败调用
     */
    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        ((BaseActivity) view.context).stopLoading();
        // When loaded is already true, no dialog appears and the content already shown stays in
        // place.
        if (!view.loaded) {
            DialogController dialog = new DialogController((BaseActivity) view.context);
            dialog.configure(5, 1, new StatementRetryCallback(this, dialog));
            dialog.show();
        }
    }
}
