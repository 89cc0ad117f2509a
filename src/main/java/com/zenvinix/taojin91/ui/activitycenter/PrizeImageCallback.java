/*
 * Puts a loaded prize picture or user avatar into the prize row that requested it. It ignores null
 * bitmaps and results for a position the reused row no longer shows.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class PrizeImageCallback extends ImageLoadCallbackAdapter {
   final PrizeViewHolder holder;

   PrizeImageCallback(PrizeViewHolder holder) {
      this.holder = holder;
   }

   public final void imageLoaded(Bitmap bitmap, int index, int type) {
      // type 0 is the prize picture, type 1 the user's avatar
      if(bitmap != null && index == this.holder.position) {
         // Any type other than 0 or 1 is ignored.
         if(type == 0) {
            this.holder.prizeImage.setScaleType(ImageView.ScaleType.FIT_XY);
            this.holder.prizeImage.setVisibility(0);
            this.holder.prizeImage.setImageBitmap(bitmap);
         } else if(type == 1) {
            this.holder.userAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
            this.holder.userAvatar.setVisibility(0);
            this.holder.userAvatar.setImageBitmap(bitmap);
         }
      }

   }
}
