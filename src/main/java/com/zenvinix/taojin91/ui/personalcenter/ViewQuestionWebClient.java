/*
 * Keeps the question page's navigation inside its WebView and switches between the page and a
 * refresh link. A finished load updates msgView's status; a load error hides the WebView and shows
 * the link that ViewQuestionClickListener uses to retry.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ViewQuestionWebClient extends WebViewClient {

    final ViewQuestion question;

    ViewQuestionWebClient(ViewQuestion q) {
        super();
        question = q;
    }

    // 点页面内的链接也在本webview内打开
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        question.webView.loadUrl(url);
        // Returning true tells the WebView that the app has handled the URL itself, so the URL is
        // not handed to another app.
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        question.msgView.setDataStatus(1, 1);
    }

    // 网页加载失败时回调
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e("tag", "failingUrl==" + failingUrl);
        // 显示加载错误时页面
        question.refreshLink.setVisibility(View.VISIBLE);
        question.webView.setVisibility(View.GONE);
    }
}
