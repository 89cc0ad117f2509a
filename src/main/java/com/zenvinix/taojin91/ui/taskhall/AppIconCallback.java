/*
 * Receives icon bitmaps for a task-hall app row and puts them into that row's AppItemHolder2 icon
 * view, stretched with FIT_XY scaling.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class AppIconCallback extends ImageLoadCallbackAdapter
{
  final AppItemHolder2 holder;

  AppIconCallback(AppItemHolder2 paramAppItemHolder2)
  {
    this.holder = paramAppItemHolder2;
  }

  @Override
  public final void imageLoaded(Bitmap paramBitmap, int paramInt1, int paramInt2)
  {
    // The load's position must still equal holder.position, and the bitmap is used only when the
    // third argument is 0 and it is not null, so a late result for a rebound row is dropped
    // instead of showing the wrong icon.
    if (paramInt1 == this.holder.position)
      if ((paramInt2 == 0) && (paramBitmap != null))
      {
        ImageView localImageView = this.holder.icon;
        ImageView.ScaleType localScaleType = ImageView.ScaleType.FIT_XY;
        localImageView.setScaleType(localScaleType);
        this.holder.icon.setImageBitmap(paramBitmap);
      }
  }
}
