package com.zenvinix.taojin91.ui.taskhall;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.image.ImageLoader;

final class IconHolder
{
  public ImageView icon;
  public RelativeLayout container;
  final TaskHallAdapter owner;

  private IconHolder(TaskHallAdapter paramTaskHallAdapter)
  {
    this.owner = paramTaskHallAdapter;
  }

  IconHolder(TaskHallAdapter paramTaskHallAdapter, byte paramByte)
  {
    this(paramTaskHallAdapter);
  }

  /**
   * Same load as the banner but with fourth argument 1. It is skipped when extraPic is null or
   * empty.
   */
  static void loadImage(IconHolder paramIconHolder)
  {
    if (!TextUtils.isEmpty(paramIconHolder.owner.extraPic))
      ImageLoader.getInstance().loadImage(0, paramIconHolder.owner.extraPic, 0, 1, paramIconHolder.owner.imageCallback);
  }
}
