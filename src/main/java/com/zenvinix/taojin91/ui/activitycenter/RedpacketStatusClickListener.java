/*
 * Handles taps on the red packet status. With userStatus 1 it shows the data's timeInfo as a
 * toast; with any other status it opens the share dialog with the data's toast text.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

import com.zenvinix.taojin91.data.tagGrabRedpacketUIData;
import com.zenvinix.taojin91.storage.ToastHelper;

final class RedpacketStatusClickListener implements View.OnClickListener {
   final ActivityRedpacket activity;
   private final tagGrabRedpacketUIData redpacketData;

   RedpacketStatusClickListener(ActivityRedpacket activity, tagGrabRedpacketUIData redpacketData) {
      this.activity = activity;
      this.redpacketData = redpacketData;
   }

   public final void onClick(View view) {
      if(this.redpacketData.userStatus == 1) {
         ToastHelper.getInstance().showTextWithDuration(this.redpacketData.timeInfo, 0);
      } else {
         this.activity.showShareDialog(this.redpacketData.toast);
      }

   }
}
