/*
 * Click listener that closes the how-to-use web screen by calling its release method.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.View;

final class HowToUseCloseListener implements View.OnClickListener {
   final ActivityHowToUseWeb activity;

   HowToUseCloseListener(ActivityHowToUseWeb activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      this.activity.release();
   }
}
