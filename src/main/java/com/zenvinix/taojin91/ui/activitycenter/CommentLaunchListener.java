/*
 * Opens the comment screen for the current activity, passing four text parameters built from the
 * adapter's activityInfo: id from Aid, wordLimit from commentWordLeastLimit, title from
 * commentBtnStr and picEnable from commentPicEnable.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

import com.zenvinix.taojin91.util2.ActivityNavigator;

import org.apache.http.message.BasicNameValuePair;

final class CommentLaunchListener implements View.OnClickListener {
  final ActivityDetailAdapter adapter;

  CommentLaunchListener(ActivityDetailAdapter activitydetailadapter) {
    super();
    adapter = activitydetailadapter;
  }

  @Override
  public final void onClick(View view) {
    // activityInfo is read at click time, so the values are those current when the button is
    // tapped, and it must not be null then.
    ActivityNavigator.startActivity(adapter.activity, ActivityCommentActivity.class, new BasicNameValuePair[] {
        new BasicNameValuePair("id", (new StringBuilder()).append(adapter.activityInfo.Aid).toString()), new BasicNameValuePair("wordLimit", (new StringBuilder()).append(adapter.activityInfo.commentWordLeastLimit).toString()), new BasicNameValuePair("title", (new StringBuilder()).append(adapter.activityInfo.commentBtnStr).toString()), new BasicNameValuePair("picEnable", (new StringBuilder()).append(adapter.activityInfo.commentPicEnable).toString())
    });
  }
}
