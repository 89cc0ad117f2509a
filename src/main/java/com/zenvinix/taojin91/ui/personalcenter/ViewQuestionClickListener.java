/*
 * Retry tap on the question page. It hides the refresh link, shows the WebView again and reloads
 * question.url, which undoes what ViewQuestionWebClient does on a load error.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.view.View;

final class ViewQuestionClickListener implements View.OnClickListener {

    final ViewQuestion question;

    ViewQuestionClickListener(ViewQuestion q) {
        super();
        question = q;
    }

    @Override
    public final void onClick(View view) {
        question.refreshLink.setVisibility(View.GONE);
        question.webView.setVisibility(View.VISIBLE);
        question.webView.loadUrl(question.url);
    }
}
