/*
 * Handles the red packet action button. With userStatus 1 it grabs the packet; with any other
 * status it opens the share dialog with the data's toast text.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

import com.zenvinix.taojin91.data.tagGrabRedpacketUIData;

final class RedpacketActionClickListener implements View.OnClickListener {
   final ActivityRedpacket activity;
   private final tagGrabRedpacketUIData redpacketData;

   RedpacketActionClickListener(ActivityRedpacket activity, tagGrabRedpacketUIData redpacketData) {
      this.activity = activity;
      this.redpacketData = redpacketData;
   }

   public final void onClick(View view) {
      if(this.redpacketData.userStatus == 1) {
         this.activity.grabRedpacket();
      } else {
         this.activity.showShareDialog(this.redpacketData.toast);
      }

   }
}
