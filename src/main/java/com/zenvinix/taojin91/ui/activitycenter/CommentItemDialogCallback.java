/*
 * Dialog callback bound to one picture slot of the comment screen, with index fixed at
 * construction. Back lets the base class act before dismissing. A chosen item closes the dialog
 * and starts picture selection for that slot.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class CommentItemDialogCallback extends PageClickListener {
  final ActivityCommentActivity activity;
  private final DialogController dialog;
  private final int index;

  CommentItemDialogCallback(ActivityCommentActivity activitycommentactivity, DialogController dialogcontroller, int i) {
    super();
    activity = activitycommentactivity;
    dialog = dialogcontroller;
    index = i;
  }

  @Override
  public final void back() {
    super.back();
    dialog.dismiss();
  }

  /**
   * Unlike the image dialog, every item, 2 included, is forwarded to startPicSelect with this
   * slot's index.
   */
  @Override
  public final void clickItem(int i) {
    dialog.dismiss();
    ActivityCommentActivity activitycommentactivity = activity;
    ActivityCommentActivity.startPicSelect(activitycommentactivity, index, i);
  }
}
