/*
 * Counts down one step per message from the timer task, and calls loadRedpacket once the countdown
 * reaches 0 or below. Starting from 3, the third message triggers the load.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.os.Handler;
import android.os.Message;

final class RedpacketHandler extends Handler {
   final ActivityRedpacket activity;

   RedpacketHandler(ActivityRedpacket activity) {
      this.activity = activity;
   }

   public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      ActivityRedpacket redpacket = this.activity;
      redpacket.countdown = redpacket.countdown - 1;
      if(this.activity.countdown <= 0) {
         this.activity.loadRedpacket();
      }

   }
}
