/*
 * Answers the red packet share dialog. Back and the left button only dismiss it. The right button
 * dismisses it and then either closes the red packet screen, when that screen was opened with from
 * equal to 2, or opens the invite screen with from set to 2.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.ui.invite.NewInviteActivity;
import com.zenvinix.taojin91.ui.listeners.PageClickListener;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.DialogController;

import org.apache.http.message.BasicNameValuePair;

final class RedpacketDialogListener extends PageClickListener {
   final ActivityRedpacket activity;
   private final DialogController dialog;

   RedpacketDialogListener(ActivityRedpacket activity, DialogController dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   public final void back() {
      this.dialog.dismiss();
   }

   public final void clickLeftBtn() {
      this.dialog.dismiss();
   }

   public final void clickRightBtn() {
      this.dialog.dismiss();
      if(this.activity.from == 2) {
         this.activity.release();
      } else {
         ActivityNavigator.startActivity(this.activity, NewInviteActivity.class, new BasicNameValuePair("from", "2"));
      }

   }
}
