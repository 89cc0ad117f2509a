/*
 * Opens the activity's picture browser when a comment thumbnail is tapped. It passes the thumbnail
 * count, the comment's large picture list and the tapped slot, as stored at bind time.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

import java.util.List;

final class CommentPicClickListener implements View.OnClickListener {
  final ActivityDetailAdapter adapter;
  private final int index;
  private final List pics;
  private final int position;

  CommentPicClickListener(ActivityDetailAdapter activitydetailadapter, int i, List list, int j) {
    super();
    adapter = activitydetailadapter;
    index = i;
    pics = list;
    position = j;
  }

  @Override
  public final void onClick(View view) {
    adapter.activity.showPicBrowser(index, pics, position);
  }
}
