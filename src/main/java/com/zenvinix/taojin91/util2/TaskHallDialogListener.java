/*
 * Handles a dialog whose close and back actions only dismiss it, while its main button dismisses
 * it, reports a novice "click" and then opens TaskHallActivity with TaskType set to "2".
 */
package com.zenvinix.taojin91.util2;

import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.ui.taskhall.TaskHallActivity;
import com.zenvinix.taojin91.view.DialogController;

import org.apache.http.message.BasicNameValuePair;

final class TaskHallDialogListener extends PageClickListener {
    private final DialogController dialog;
    private final BaseActivity activity;

    TaskHallDialogListener(DialogController dialog, BaseActivity activity) {
      this.dialog = dialog;
      this.activity = activity;
    }

    @Override
    public final void close() {
      this.dialog.dismiss();
    }

    @Override
    public final void back() {
      this.dialog.dismiss();
    }

    @Override
    public final void clickBtn() {
      this.dialog.dismiss();
      // The report is sent after dismissal and before navigation, so it is recorded even if the
      // screen change that follows fails.
      BaseActivity.reportNovice("click");
      // The single extra travels as a BasicNameValuePair, so TaskType arrives as the string "2"
      // rather than a number.
      ActivityNavigator.startActivity(this.activity, TaskHallActivity.class, new BasicNameValuePair[] { new BasicNameValuePair("TaskType", "2") });
    }
  }
