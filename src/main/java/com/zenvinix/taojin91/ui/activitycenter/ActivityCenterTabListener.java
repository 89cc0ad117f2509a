/*
 * Switches the activity center page between its two filters when a top tab is chosen, and sets the
 * matching title after the base callback has run.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.ui.listeners.TopRightCallback;

final class ActivityCenterTabListener extends TopRightCallback {
   final ActivityCenterPage2 page;

   ActivityCenterTabListener(ActivityCenterPage2 page) {
      this.page = page;
   }

   public final void onSelected(String title) {
      super.onSelected(title);
      // Only this exact title picks filter 0. Every other title picks filter 1.
      if(title.equals("晒单广场")) {
         this.page.mainActivity.setTitleRes(R.string.activity_title_text);
         this.page.onFilterChanged(0);
      } else {
         this.page.mainActivity.setTitleRes(R.string.activity_title_text2);
         this.page.onFilterChanged(1);
      }

   }
}
