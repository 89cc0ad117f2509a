/*
 * Dialog callback for the comment screen. Back only dismisses the dialog, while the button
 * dismisses it first and then calls onTitleHelpClick on the activity.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class CommentBackDialogCallback extends PageClickListener {
  final ActivityCommentActivity activity;
  private final DialogController dialog;

  CommentBackDialogCallback(ActivityCommentActivity activitycommentactivity, DialogController dialogcontroller) {
    super();
    activity = activitycommentactivity;
    dialog = dialogcontroller;
  }

  @Override
  public final void back() {
    dialog.dismiss();
  }

  @Override
  public final void clickBtn() {
    dialog.dismiss();
    activity.onTitleHelpClick();
  }
}
