/*
 * Places a loaded thumbnail into the holder's slot named by imgType, center-cropped and visible.
 * The bitmap is applied only when the position matches, imgType is 0 to 2 and the bitmap is
 * non-null. For example, imgType 3 or a stale position is dropped.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

// 缩略图加载完成回调
final class ThumbnailLoadCallback extends ImageLoadCallbackAdapter {
   ThumbnailLoadCallback(CommentViewHolder holder) {
      this.holder = holder;
   }

   final CommentViewHolder holder; // 晒单细节视图组合

   @Override
   public final void imageLoaded(Bitmap bitmap, int position, int imgType) {
      // 如果位置相同，图片序号没溢出且图片加载成功
      if (position == this.holder.position && imgType >= 0 && imgType < 3 && bitmap != null) {
         this.holder.images.get(imgType).setScaleType(ImageView.ScaleType.CENTER_CROP);
         this.holder.images.get(imgType).setVisibility(View.VISIBLE);
         this.holder.images.get(imgType).setImageBitmap(bitmap);
      }
   }
}
