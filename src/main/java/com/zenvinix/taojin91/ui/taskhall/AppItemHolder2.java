/*
 * Holds the views of one task-hall app row together with the row's status handler, click listener
 * and icon callback, each created with a reference back to this holder so they act on whatever
 * position and views it holds when they run. The static addToTempList copies a TaskType 1 app into
 * DM.tempOneData and appends it to DM.tempData unless its AppId is already there. release requests
 * the icon again from the URL kept in the icon view's tag.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.data.DM;
import com.zenvinix.taojin91.data.tagAppItem;
import com.zenvinix.taojin91.data.tagTaskAppData;
import com.zenvinix.taojin91.download.DownloadTask;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;

final class AppItemHolder2 extends ImageUtils
{
  public RelativeLayout container;

  public ImageView icon;
  public TextView nameText;
  public TextView infoText;
  public TextView extraText;
  public TextView statusText;
  public ImageView giftIcon;
  Handler statusHandler = new AppStatusHandler(this);
  View.OnClickListener clickListener = new AppItemClickListener(this);
  ImageLoadCallback iconCallback = new AppIconCallback(this);
  /**
   * AppItemClickListener indexes TaskHallAdapter.apps by this value and AppIconCallback drops any
   * result for another position, so it must match the item the row shows.
   */
  public int position;
  public DownloadTask downloadTask;
  final TaskHallAdapter owner;

  private AppItemHolder2(TaskHallAdapter paramTaskHallAdapter)
  {
    this.owner = paramTaskHallAdapter;
  }

  AppItemHolder2(TaskHallAdapter paramTaskHallAdapter, byte paramByte)
  {
    this(paramTaskHallAdapter);
  }

  public static void addToTempList(tagTaskAppData.tagTaskAppDataApps paramTagTaskAppDataApps)
  {
    // Only TaskType 1 entries whose AppUrl is not "0" are recorded. DM.tempOneData is a new
    // entry each time, even when the AppId is already listed, and nothing is appended while
    // DM.tempData is empty.
    if ((paramTagTaskAppDataApps.TaskType == 1) && (!paramTagTaskAppDataApps.AppUrl.equals("0")))
    {
      DM.tempOneData = new tagAppItem();
      DM.tempOneData.AppBao = paramTagTaskAppDataApps.AppBao;
      DM.tempOneData.AppIcon = paramTagTaskAppDataApps.AppIcon;
      DM.tempOneData.AppId = paramTagTaskAppDataApps.AppId;
      DM.tempOneData.AppName = paramTagTaskAppDataApps.AppName;
      DM.tempOneData.AppUrl = paramTagTaskAppDataApps.AppUrl;
      int i = paramTagTaskAppDataApps.AppId;
      // Example: with tempData holding AppIds 3 and 7, AppId 7 returns early and AppId 9 is
      // appended.
      int j = DM.tempData.size();
      if (j > 0)
      {
        // skip apps that are already in the list
        for (int k = 0; k < j; k++)
        {
          if (DM.tempData.get(k).AppId == i)
            return;
        }
        DM.tempData.add(DM.tempOneData);
      }
    }
  }

  @Override
  public final void release()
  {
    ImageView localImageView = this.icon;
    if ((localImageView != null) && ((localImageView.getTag() instanceof String)))
    {
      // Only a String tag containing "http" is reloaded; the request carries this.position so
      // iconCallback can ignore it if the row has moved on.
      int i = localImageView.getTag().toString().indexOf("http");
      if (i != -1)
      {
        ImageLoadCallback localImageLoadCallback = this.iconCallback;
        ImageLoader.getInstance().loadImage(0, localImageView.getTag().toString(), this.position, 0, localImageLoadCallback);
      }
    }
  }
}
