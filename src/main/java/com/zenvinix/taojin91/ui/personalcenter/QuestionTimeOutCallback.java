/*
 * On timeout it shows a toast, with the tj drawable as its icon, saying the question could not be
 * submitted and to try again later.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.storage.ToastHelper;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;

final class QuestionTimeOutCallback extends PageClickListener {
    final QuestionView view;

    QuestionTimeOutCallback(QuestionView view) {
        this.view = view;
    }

    @Override
    public final void timeOut() {
        ToastHelper.getInstance().showTextWithIcon("提交提问失败，请稍后重试", 0, R.drawable.tj);
    }
}
