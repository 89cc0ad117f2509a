/*
 * Keeps the views of one activity row and the position it shows, and owns the image callback that
 * puts loaded pictures back into it.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;

final class ActivityViewHolder extends ImageUtils {
   ImageView activityImage;
   TextView titleText;
   TextView replyCountText;
   int position;
   final ActivityListAdapter adapter;
   ImageLoadCallback imageCallback = new ActivityImageCallback(this);

   private ActivityViewHolder(ActivityListAdapter adapter) {
      this.adapter = adapter;
   }

   ActivityViewHolder(ActivityListAdapter adapter, byte unused) {
      this(adapter);
   }

   public final void release() {
      // Reloads only when the image's tag is a string containing "http". It passes this holder's
      // position and type 0, so that ActivityImageCallback can match the result.
      if(this.activityImage != null && this.activityImage != null && this.activityImage.getTag() instanceof String && this.activityImage.getTag().toString().indexOf("http") != -1) {
         ImageLoader.getInstance().loadImage(0, this.activityImage.getTag().toString(), this.position, 0, this.imageCallback);
      }

   }
}
