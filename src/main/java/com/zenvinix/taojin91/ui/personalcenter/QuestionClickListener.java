/*
 * Click handler for QuestionView. The three picture slots open the image dialog for indices 0, 1
 * and 2, and the question_qq_layout row opens view.qqCode as a URI with an ACTION_VIEW intent.
 */
package com.zenvinix.taojin91.ui.personalcenter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenvinix.taojin91.R;

final class QuestionClickListener implements View.OnClickListener {
    final QuestionView view;

    QuestionClickListener(QuestionView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.question_pic_1:
                QuestionView.showImageDialog(view, 0);
                break;
            case R.id.question_pic_2:
                QuestionView.showImageDialog(view, 1);
                break;
            case R.id.question_pic_3:
                QuestionView.showImageDialog(view, 2);
                break;
            case R.id.question_qq_layout:
                // view.qqCode must parse to a URI that some installed activity can view, or
                // startActivity throws.
                view.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(view.qqCode)));
        }
    }
}
