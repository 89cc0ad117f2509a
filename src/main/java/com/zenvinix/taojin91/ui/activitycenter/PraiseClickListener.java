/*
 * Handles a tap on a comment's praise text. It enforces the activity's per-user praise limit, then
 * updates the counts and the row locally at once. Only after that does it send the praise request
 * with the activity and comment ids.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

import com.zenvinix.taojin91.data.tagAtyInfoData;
import com.zenvinix.taojin91.storage.ToastHelper;

final class PraiseClickListener implements View.OnClickListener {
  final ActivityDetailAdapter adapter;
  private final tagAtyInfoData.tagAtyInfoDataComment comment;

  PraiseClickListener(ActivityDetailAdapter activitydetailadapter, tagAtyInfoData.tagAtyInfoDataComment tagaatyinfodatacomment) {
    super();
    adapter = activitydetailadapter;
    comment = tagaatyinfodatacomment;
  }

  @Override
  public final void onClick(View view) {
    // praiseLimit 0 means no limit. With limit 3 and praiseNumSelf 3, the tap only shows a toast
    // naming the limit.
    if(adapter.activityInfo.praiseLimit != 0 && adapter.activityInfo.praiseNumSelf >= adapter.activityInfo.praiseLimit) {
      ToastHelper.getInstance().showTextWithDuration((new StringBuilder("\u672c\u6d3b\u52a8\u6700\u591a\u53ef\u70b9\u8d5e")).append(adapter.activityInfo.praiseLimit).append("\u6b21").toString(), 0);
      return;
    } else {
      adapter.activityInfo.praiseNumSelf = adapter.activityInfo.praiseNumSelf + 1;
      comment.hasPraise = 1;
      tagAtyInfoData.tagAtyInfoDataComment tagaatyinfodatacomment = comment;
      tagaatyinfodatacomment.praiseNumber = tagaatyinfodatacomment.praiseNumber + 1;
      ActivityDetailAdapter activitydetailadapter = adapter;
      // The clicked view's tag is the row holder set by the adapter, so the row shows the new
      // count before the request is sent.
      ActivityDetailAdapter.updatePraiseView((ActivityImageLoadTask)view.getTag(), comment.praiseNumber);
      //点赞
      ActivityDetailActivity activitydetailactivity = adapter.activity;
      ActivityDetailActivity.likeReply((new StringBuilder()).append(adapter.activityInfo.Aid).toString(), (new StringBuilder()).append(comment.Id).toString());
      return;
    }
  }
}
