/*
 * Image-load callback for the body row's pictures. It shows a bitmap in slot j, stretched with
 * FIT_XY and made visible, only when the load's row i still matches the holder's position.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class ContentImageCallback extends ImageLoadCallbackAdapter {
  final ContentViewHolder holder;

  ContentImageCallback(ContentViewHolder contentviewholder) {
    super();
    holder = contentviewholder;
  }

  @Override
  public final void imageLoaded(Bitmap bitmap, int i, int j) {
    if(i == holder.position && j >= 0 && j < 3 && bitmap != null) {
      holder.imageViews.get(j).setScaleType(ImageView.ScaleType.FIT_XY);
      holder.imageViews.get(j).setVisibility(0);
      holder.imageViews.get(j).setImageBitmap(bitmap);
    }
  }
}
