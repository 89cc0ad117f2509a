/*
 * Shows a loaded avatar bitmap in the holder's avatar view, stretched to fill it. The bitmap is
 * applied only when it is non-null and the position argument equals the holder's current position
 * value. A result for a row whose value has since changed is dropped.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

// 头像加载回调
final class AvatarLoadCallback extends ImageLoadCallbackAdapter {
   AvatarLoadCallback(CommentViewHolder holder) {
      this.holder = holder;
   }

   final CommentViewHolder holder; // 晒单细节视图组合
   
   // 图片加载完成
   @Override
   public final void imageLoaded(Bitmap bitmap, int position, int imgType) {
      // 如果位置相同且加载图片成功
      if (position == this.holder.position && bitmap != null) {
         this.holder.avatar.setScaleType(ImageView.ScaleType.FIT_XY);
         this.holder.avatar.setVisibility(View.VISIBLE);
         this.holder.avatar.setImageBitmap(bitmap);
      }
   }
}
