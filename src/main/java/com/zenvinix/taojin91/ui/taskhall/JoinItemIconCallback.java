/*
 * Receives icon bitmaps for a joined-task row and sets them on the JoinItemHolder's icon with
 * FIT_XY scaling.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class JoinItemIconCallback extends ImageLoadCallbackAdapter
{
  final JoinItemHolder holder;

  JoinItemIconCallback(JoinItemHolder paramJoinItemHolder)
  {
    this.holder = paramJoinItemHolder;
  }

  @Override
  public final void imageLoaded(Bitmap paramBitmap, int paramInt1, int paramInt2)
  {
    // A result for any position other than the holder's current one, a nonzero third argument or a
    // null bitmap is ignored, so recycled rows keep their new icon.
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
