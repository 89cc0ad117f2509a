package com.zenvinix.taojin91.ui.personalcenter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Keeps contentEdit at no more than 500 characters.
 */
final class LengthLimitWatcher implements TextWatcher {
    private boolean ignoreChange;
    private CharSequence text;
    final QuestionView view;
    private int maxLength = 500;

    LengthLimitWatcher(QuestionView view) {
        this.view = view;
        this.ignoreChange = true;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Cut the text back to the maximum length
        if (this.text.length() > this.maxLength) {
            // Cleared only while the trimmed text is set, so that change moves the cursor
            // to the end.
            this.ignoreChange = false;
            editable.delete(this.maxLength, this.text.length());
            this.view.contentEdit.setText(editable);
            this.ignoreChange = true;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.text = s;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!this.ignoreChange) {
            Editable editable = this.view.contentEdit.getText();
            Selection.setSelection(editable, editable.length());
        }
    }
}
