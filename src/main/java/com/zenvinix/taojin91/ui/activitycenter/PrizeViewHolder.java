/*
 * Keeps the views of one prize record row and the position it shows, with one image callback
 * shared by both of its pictures.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;

final class PrizeViewHolder extends ImageUtils {
   LinearLayout dateLayout;
   RelativeLayout prizeLayout;
   ImageView prizeImage;
   TextView prizeNameText;
   TextView dateText;
   ImageView userAvatar;
   TextView nicknameText;
   TextView speechText;
   /**
    * Set by the adapter on each getView call, and passed as the load index.
    */
   int position;
   final PrizeRecordAdapter adapter;
   ImageLoadCallback imageCallback = new PrizeImageCallback(this);

   private PrizeViewHolder(PrizeRecordAdapter adapter) {
      this.adapter = adapter;
   }

   PrizeViewHolder(PrizeRecordAdapter adapter, byte unused) {
      this(adapter);
   }

   public final void release() {
      // Each picture is reloaded only when its tag is a string containing "http". The prize uses
      // type 0 and the avatar uses type 1, and PrizeImageCallback uses that type to pick the
      // target view.
      if(this.prizeImage != null && this.prizeImage != null && this.prizeImage.getTag() instanceof String && this.prizeImage.getTag().toString().indexOf("http") != -1) {
         ImageLoader.getInstance().loadImage(0, this.prizeImage.getTag().toString(), this.position, 0, this.imageCallback);
      }

      if(this.userAvatar != null && this.userAvatar != null && this.userAvatar.getTag() instanceof String && this.userAvatar.getTag().toString().indexOf("http") != -1) {
         ImageLoader.getInstance().loadImage(0, this.userAvatar.getTag().toString(), this.position, 1, this.imageCallback);
      }

   }
}
