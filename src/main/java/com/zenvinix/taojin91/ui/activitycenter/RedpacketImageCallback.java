/*
 * Stores a loaded background bitmap on the red packet screen. A null result leaves any earlier
 * background in place.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class RedpacketImageCallback extends ImageLoadCallbackAdapter {
   final ActivityRedpacket activity;

   RedpacketImageCallback(ActivityRedpacket activity) {
      this.activity = activity;
   }

   public final void imageLoaded(Bitmap bitmap, int index, int type) {
      if(bitmap != null) {
         this.activity.background = bitmap;
      }

   }
}
