/*
 * Holds the views of one joined-task row plus its status handler, click listener and icon
 * callback, each bound back to this holder. JoinListAdapter.getView fills the views and sets item,
 * position and downloadTask on each bind; the helpers read those fields when they run, so they
 * follow the row as it is recycled. release requests the icon again from an http URL kept in the
 * icon's tag.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.data.tagTaskJoinListData;
import com.zenvinix.taojin91.download.DownloadTask;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;

final class JoinItemHolder extends ImageUtils
{
  public RelativeLayout container;

  public ImageView icon;
  public ImageView giftIcon;
  public TextView nameText;
  public TextView infoText;
  public TextView statusText;
  public ImageView statusIcon;
  public ProgressBar progressBar;
  Handler statusHandler = new JoinItemStatusHandler(this);
  View.OnClickListener clickListener = new JoinItemClickListener(this);
  ImageLoadCallback iconCallback = new JoinItemIconCallback(this);
  /**
   * Set on every bind; JoinItemIconCallback shows a bitmap only when its position equals this
   * value.
   */
  public int position;
  public tagTaskJoinListData.tagTaskJoinListItem item;
  public DownloadTask downloadTask;
  final JoinListAdapter adapter;

  private JoinItemHolder(JoinListAdapter paramJoinListAdapter)
  {
    this.adapter = paramJoinListAdapter;
  }

  JoinItemHolder(JoinListAdapter paramJoinListAdapter, byte paramByte)
  {
    this(paramJoinListAdapter);
  }

  @Override
  public final void release()
  {
    ImageView localImageView = this.icon;
    if ((localImageView != null) && ((localImageView.getTag() instanceof String)))
    {
      int i = localImageView.getTag().toString().indexOf("http");
      if (i != -1)
      {
        ImageLoadCallback localImageLoadCallback = this.iconCallback;
        ImageLoader.getInstance().loadImage(0, localImageView.getTag().toString(), this.position, 0, localImageLoadCallback);
      }
    }
  }
}
