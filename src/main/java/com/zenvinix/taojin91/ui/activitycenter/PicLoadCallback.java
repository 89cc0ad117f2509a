/*
 * Image-load callback for a picture browser item. It marks the item loaded and shows the bitmap,
 * only for a non-null bitmap with index 0 or 1.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class PicLoadCallback extends ImageLoadCallbackAdapter {
  final ViewPicBrowserItem item;

  PicLoadCallback(ViewPicBrowserItem viewpicbrowseritem) {
    super();
    item = viewpicbrowseritem;
  }

  @Override
  public final void imageLoaded(Bitmap bitmap, int i, int j) {
    if(j >= 0 && j < 2 && bitmap != null) {
      item.loaded = true;
      item.setPic(bitmap);
    }
  }
}
