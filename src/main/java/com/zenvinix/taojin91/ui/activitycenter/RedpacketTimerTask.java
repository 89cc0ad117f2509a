/*
 * On each timer run, posts message 1 to the red packet screen's handler, so the countdown step
 * runs on the handler's thread instead of the timer thread.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import java.util.TimerTask;

final class RedpacketTimerTask extends TimerTask {
   final ActivityRedpacket activity;

   RedpacketTimerTask(ActivityRedpacket activity) {
      this.activity = activity;
   }

   public final void run() {
      this.activity.handler.sendEmptyMessage(1);
   }
}
