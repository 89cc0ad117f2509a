/*
 * Enforces a 1000-character limit on the comment input and routes taps on the three picture slots
 * to the picture dialog. beforeTextChanged keeps the pre-change text. afterTextChanged trims
 * anything past the limit, writes the trimmed text back and shows a toast. During that write-back,
 * while the editable flag is false, onTextChanged moves the cursor to the end.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.storage.ToastHelper;

final class CommentTextWatcher2 implements TextWatcher, View.OnClickListener {
  final ActivityCommentActivity activity;
  private int maxLength;
  private CharSequence text;
  private boolean editable;

  CommentTextWatcher2(ActivityCommentActivity activitycommentactivity) {
    super();
    activity = activitycommentactivity;
    // Limit in characters; longer input is cut back to this length.
    maxLength = 1000;
    editable = true;
  }

  @Override
  public final void afterTextChanged(Editable editable) {
	if (text.length() > maxLength)
	{
		// editable is false only while the text is reset below, so that change moves the cursor
		// to the end.
		this.editable = false;
		// For example, 1005 characters delete the range 1000 to 1005, leaving the first 1000.
		editable.delete(maxLength, text.length());
		activity.commentInput.setText(editable);
		this.editable = true;
		ToastHelper.getInstance().showResourceText(R.string.comment_word_limit);
	}
  }

  @Override
  public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    text = charsequence;
  }

  @Override
  public final void onClick(View view) {
    switch(view.getId()) {
    // Slot ids map to indexes 0, 1 and 2; clicks on other views are ignored.
    case R.id.imageview_pic_1: 
      ActivityCommentActivity activitycommentactivity = activity;
      ActivityCommentActivity.showPicDialog(activitycommentactivity, 0);
      return;

    case R.id.imageview_pic_2: 
      ActivityCommentActivity activitycommentactivity1 = activity;
      ActivityCommentActivity.showPicDialog(activitycommentactivity1, 1);
      return;

    case R.id.imageview_pic_3: 
      ActivityCommentActivity activitycommentactivity2 = activity;
      ActivityCommentActivity.showPicDialog(activitycommentactivity2, 2);
      return;
    }
  }

  @Override
  public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    if(!editable) {
      Editable editable1 = activity.commentInput.getText();
      Selection.setSelection(editable1, editable1.length());
      return;
    } else {
      return;
    }
  }
}
