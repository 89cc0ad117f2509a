/*
 * Dialog callback for the detail screen. Back only dismisses. The button dismisses and, when both
 * adapter and list view exist, resets reloadCount and reloads the web content through
 * refreshWebView.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.view.DialogController;

final class DetailBackDialogCallback extends PageClickListener {
  final ActivityDetailActivity activity;
  private final DialogController dialog;

  DetailBackDialogCallback(ActivityDetailActivity activitydetailactivity, DialogController dialogcontroller) {
    super();
    activity = activitydetailactivity;
    dialog = dialogcontroller;
  }

  @Override
  public final void back() {
    dialog.dismiss();
  }

  @Override
  public final void clickBtn() {
    dialog.dismiss();
    if(activity.adapter != null && activity.listView != null) {
      // Two more tries before the dialog shows again.
      activity.reloadCount = 0;
      activity.adapter.refreshWebView();
    }
  }
}
