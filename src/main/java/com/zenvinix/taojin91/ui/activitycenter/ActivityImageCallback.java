/*
 * Shows a downloaded list picture in the activity row whose holder started the load. It drops
 * results that carry no bitmap, that are not type 0, or that are for a position the reused row no
 * longer shows.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class ActivityImageCallback extends ImageLoadCallbackAdapter {
   final ActivityViewHolder holder;

   ActivityImageCallback(ActivityViewHolder holder) {
      this.holder = holder;
   }

   public final void imageLoaded(Bitmap bitmap, int index, int type) {
      if(index == this.holder.position && type == 0 && bitmap != null) {
         this.holder.activityImage.setScaleType(ImageView.ScaleType.FIT_XY);
         this.holder.activityImage.setVisibility(0);
         this.holder.activityImage.setImageBitmap(bitmap);
      }

   }
}
