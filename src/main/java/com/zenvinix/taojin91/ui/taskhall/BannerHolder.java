/*
 * Holds the banner row's scroll view, container and four image views, all set from outside.
 * loadImage requests the owner's extraPic through the shared ImageLoader, so the bitmap arrives in
 * TaskHallAdapter.imageCallback rather than in this holder.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.view.ViewHorizontalScrollView;

final class BannerHolder
{
  public ViewHorizontalScrollView scrollView;
  public RelativeLayout container;
  public ImageView nextIcon;
  public ImageView prevIcon;
  public ImageView leftIcon;
  public ImageView centerIcon;
  final TaskHallAdapter owner;

  private BannerHolder(TaskHallAdapter paramTaskHallAdapter)
  {
    this.owner = paramTaskHallAdapter;
  }

  /**
   * The byte argument is unused and only selects this package-visible constructor, which delegates
   * to the private one.
   */
  BannerHolder(TaskHallAdapter paramTaskHallAdapter, byte paramByte)
  {
    this(paramTaskHallAdapter);
  }

  /**
   * Does nothing when the owner's extraPic is null or empty. The result goes to the owner's shared
   * imageCallback with position 0.
   */
  static void loadImage(BannerHolder paramBannerHolder)
  {
    if (!TextUtils.isEmpty(paramBannerHolder.owner.extraPic))
      ImageLoader.getInstance().loadImage(0, paramBannerHolder.owner.extraPic, 0, 0, paramBannerHolder.owner.imageCallback);
  }
}
