/*
 * Holds the views of one entry row and two image callbacks tied to this holder. release() asks
 * ImageLoader again for the avatar and each thumbnail whose tag is a string containing "http".
 * Each request passes the holder's position value and a slot number, which AvatarLoadCallback and
 * ThumbnailLoadCallback check when the bitmap arrives.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;

import java.util.List;

// 晒单细节视图组合
final class CommentViewHolder extends ImageUtils {
   CommentViewHolder(CommentListAdapter adapter) {
      this.singleImageCallback = new ThumbnailLoadCallback(this);
      this.avatarCallback = new AvatarLoadCallback(this);
      this.adapter = adapter;
   }

   final CommentListAdapter adapter; // 晒单列表适配器
   /**
    * The adapter sets this to its mode on each bind. The callbacks apply a bitmap only when the
    * value they receive equals it.
    */
   public int position; // 数据模式
   public ImageView avatar; // 头像控件
   public TextView nickname; // 昵称控件
   public TextView timeText; // 时间文字
   public TextView contentText; // 内容文字
   public TextView statusText; // 状态信息文字
   public List<ImageView> images; // 晒单缩略图
   public ImageView eliteIcon; // 入选精品图标
   public LinearLayout actionBar; // 动作条
   public TextView likeCountText; // 喜欢数量文字
   public ImageView likeIcon; // 喜欢图标
   public ImageView prizeIcon; // 获得奖品图标
   public TextView likeButton; // 喜欢按钮
   ImageLoadCallback singleImageCallback; // 缩略图回调
   ImageLoadCallback avatarCallback; // 头像加载回调

   // 重新加载标记为网络地址的图片
   @Override
   public final void release() {
      if (this.avatar != null && this.avatar.getTag() instanceof String) {
         String url = this.avatar.getTag().toString();
         // A string tag without "http" is not requested again.
         if (url.indexOf("http") != -1) {
            // 重新加载头像
            ImageLoader.getInstance().loadImage(0, url, this.position, 0, avatarCallback);
         }
      }
      
      if (this.images != null) {
         // The loop index is passed as the image type, which ThumbnailLoadCallback uses to pick
         // images.get(i). The avatar request passes 0 instead.
         for (int i = 0; i < this.images.size(); i++) {
            ImageView view = this.images.get(i);
            if (view != null && view.getTag() instanceof String) {
               String url = view.getTag().toString();
               if (url.indexOf("http") != -1) {
                  // 重新加载缩略图
                  ImageLoader.getInstance()
                        .loadImage(0, url, this.position, i, singleImageCallback);
               }
            }
         }
      }
   }
}
