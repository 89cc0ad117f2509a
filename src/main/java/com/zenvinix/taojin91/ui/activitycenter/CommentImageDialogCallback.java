package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class CommentImageDialogCallback extends PageClickListener {
  final ActivityCommentActivity activity;
  private final DialogController dialog;
  private final int index;

  CommentImageDialogCallback(ActivityCommentActivity activitycommentactivity, DialogController dialogcontroller, int i) {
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

  @Override
  public final void clickItem(int i) {
    dialog.dismiss();
    // Item 2 clears the slot by resetting the view, releasing the slot and nulling it. The slot
    // must be non-null here. Other items go to startPicSelect.
    if(i == 2) {
      activity.picViews[index].setImageResource(R.drawable.comment_add_pic);
      activity.picSlots[index].release();
      activity.picSlots[index] = null;
      return;
    } else {
      ActivityCommentActivity activitycommentactivity = activity;
      ActivityCommentActivity.startPicSelect(activitycommentactivity, index, i);
      return;
    }
  }
}
