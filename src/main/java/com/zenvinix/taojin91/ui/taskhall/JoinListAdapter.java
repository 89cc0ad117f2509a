/*
 * Backs the list of tasks the user has joined. Rows come from the static joinList, shared with
 * currentPage and totalPage by every adapter instance: setPageData appends server pages in order,
 * updateItem merges or inserts single items, and clear resets all three. getView binds a
 * JoinItemHolder per row, choosing the info text from gift and award counts, a status icon and
 * progress bar from SignStatus, and tying the row to its DownloadTask so JoinItemStatusHandler
 * receives status. containsApp and isAppJoined both search by AppId, but isAppJoined needs
 * updateItem to have inserted an item since the last clear.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagTaskJoinListData;
import com.zenvinix.taojin91.download.DownloadManager;
import com.zenvinix.taojin91.download.DownloadTask;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.storage.AppMonitor;

import java.util.ArrayList;
import java.util.List;

public final class JoinListAdapter extends BaseAdapter
{
  /**
   * Static, so every adapter instance and the static lookups see the same rows; clear empties it
   * for all of them.
   */
  public static List<tagTaskJoinListData.tagTaskJoinListItem> joinList = new ArrayList<>();
  public static int totalPage;
  public static int currentPage;
  /**
   * Status text colours read once from resources in the constructor; getView resets each row to
   * defaultColor and JoinItemStatusHandler switches to installedColor for code 5.
   */
  public int defaultColor;
  public int installedColor;
  protected Context context;
  private LayoutInflater inflater;
  /**
   * Format strings for the info line: giftAndAwardFormat takes two integers, giftFormat and
   * awardFormat one each, and the formatted result is parsed as HTML.
   */
  private String giftAndAwardFormat;
  private String giftFormat;
  private String awardFormat;
  /**
   * Set when updateItem inserts an item not already listed and cleared by clear; while it is unset
   * isAppJoined returns false.
   */
  private boolean dirty;

  public JoinListAdapter(Context paramContext)
  {
    this.context = paramContext;
    LayoutInflater localLayoutInflater1 = LayoutInflater.from(this.context);
    this.inflater = localLayoutInflater1;
    int i = this.context.getResources().getColor(R.color.join_status_default);
    this.defaultColor = i;
    int j = this.context.getResources().getColor(R.color.join_status_installed);
    this.installedColor = j;
    Resources localResources1 = this.context.getResources();
    this.giftAndAwardFormat = localResources1.getString(R.string.join_gift_and_award);
    Resources localResources2 = this.context.getResources();
    this.giftFormat = localResources2.getString(R.string.join_gift);
    Resources localResources3 = this.context.getResources();
    this.awardFormat = localResources3.getString(R.string.join_award);
  }

  public static int getTotalPage()
  {
    return totalPage;
  }

  public static void setTotalPage(int paramInt)
  {
    totalPage = paramInt;
  }

  public static int getCurrentPage()
  {
    return currentPage;
  }

  /**
   * Linear search by AppId that returns false for a null or empty list.
   */
  public static boolean containsApp(int paramInt)
  {
    if ((joinList != null) && (joinList.size() > 0))
    {
      int m = joinList.size();
      for (int n = 0; n < m; n++)
      {
        if (paramInt == joinList.get(n).AppId)
          return true;
      }
    }
    return false;
  }

  /**
   * Merges an item into joinList by AppId. A match has its fields copied in place without moving;
   * otherwise the item is inserted and dirty is set. Example: for SignStatus values [-1, 0, 0] a
   * new item with SignStatus 0 goes to index 1, and one with SignStatus 5 is appended because no
   * entry shares it.
   */
  public final void updateItem(tagTaskJoinListData.tagTaskJoinListItem paramTagTaskJoinListItem)
  {
    int j = joinList.size();
    int i = -1;
    boolean found = false;
    for (int m = 0; m < j; m++)
    {
      tagTaskJoinListData.tagTaskJoinListItem localTagTaskJoinListItem1 = joinList.get(m);
      // a new item goes before the first item with the same sign status
      if ((i == -1) && (paramTagTaskJoinListItem.SignStatus == localTagTaskJoinListItem1.SignStatus))
        i = m;
      if (paramTagTaskJoinListItem.AppId != localTagTaskJoinListItem1.AppId)
        continue;
      localTagTaskJoinListItem1.SignStatus = paramTagTaskJoinListItem.SignStatus;
      localTagTaskJoinListItem1.AppBao = paramTagTaskJoinListItem.AppBao;
      localTagTaskJoinListItem1.AppIcon = paramTagTaskJoinListItem.AppIcon;
      localTagTaskJoinListItem1.AppInfo = paramTagTaskJoinListItem.AppInfo;
      localTagTaskJoinListItem1.AppName = paramTagTaskJoinListItem.AppName;
      localTagTaskJoinListItem1.AppSize = paramTagTaskJoinListItem.AppSize;
      localTagTaskJoinListItem1.AppUrl = paramTagTaskJoinListItem.AppUrl;
      localTagTaskJoinListItem1.GetBeanNum = paramTagTaskJoinListItem.GetBeanNum;
      localTagTaskJoinListItem1.GiftBeanNum = paramTagTaskJoinListItem.GiftBeanNum;
      localTagTaskJoinListItem1.hasGift = paramTagTaskJoinListItem.hasGift;
      localTagTaskJoinListItem1.SignAwardBeans = paramTagTaskJoinListItem.SignAwardBeans;
      localTagTaskJoinListItem1.TaskType = paramTagTaskJoinListItem.TaskType;
      found = true;
      break;
    }
    if (!found)
    {
      this.dirty = true;
      if (i == -1)
        joinList.add(paramTagTaskJoinListItem);
      else
        joinList.add(i, paramTagTaskJoinListItem);
    }
    // Listeners are notified on both paths, since an in-place merge changes a row's content too.
    notifyDataSetChanged();
  }

  /**
   * Appends one page and records it as currentPage. Example: with currentPage 2, a call for page 1
   * or 2 returns without change while page 3 is appended; a null or empty page 3 still advances
   * currentPage to 3.
   */
  public final void setPageData(List<tagTaskJoinListData.tagTaskJoinListItem> paramList, int paramInt)
  {
    if (joinList != null)
    {
      // ignore pages that were already loaded
      if (currentPage >= paramInt)
        return;
      if ((paramList != null) && (paramList.size() > 0))
        joinList.addAll(paramList);
    }
    else
    {
      if (joinList != null)
        joinList.clear();
      if ((paramList != null) && (paramList.size() > 0))
        joinList.addAll(paramList);
    }
    currentPage = paramInt;
    notifyDataSetChanged();
  }

  /**
   * Unlike containsApp this also requires dirty, so before updateItem has inserted an item since
   * the last clear it returns false even for listed apps; afterwards the whole list is searched.
   */
  public final boolean isAppJoined(int paramInt)
  {
    if ((this.dirty) && (joinList != null) && (joinList.size() > 0))
    {
      int m = joinList.size();
      for (int n = 0; n < m; n++)
      {
        if (paramInt == joinList.get(n).AppId)
          return true;
      }
    }
    return false;
  }

  /**
   * Resets the list and both page counters, so a following setPageData call for page 1 is accepted
   * again.
   */
  public final void clear()
  {
    if (joinList != null)
      joinList.clear();
    currentPage = 0;
    totalPage = 0;
    this.dirty = false;
    notifyDataSetChanged();
  }

  @Override
  public final int getCount()
  {
    int i;
    if (joinList != null)
    {
      i = joinList.size();
    }
    else
    {
      i = 0;
    }
    return i;
  }

  @Override
  public final Object getItem(int paramInt)
  {
    tagTaskJoinListData.tagTaskJoinListItem localTagTaskJoinListItem = null;
    try
    {
      localTagTaskJoinListItem = joinList == null ? null : joinList.get(paramInt);
    }
    catch (Exception localException)
    {
      // an invalid position yields null
    }
    return localTagTaskJoinListItem;
  }

  @Override
  public final long getItemId(int paramInt)
  {
    // The position doubles as id, so ids shift when updateItem inserts an item ahead of a row.
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // The position must lie within joinList; unlike getItem nothing guards this read.
    tagTaskJoinListData.tagTaskJoinListItem localTagTaskJoinListItem = joinList.get(paramInt);
    JoinItemHolder localJoinItemHolder;
    // A new row inflates task_join_item, looks up each view once and stores the holder as the
    // view's tag; recycled rows reuse that holder.
    if (paramView == null)
    {
      localJoinItemHolder = new JoinItemHolder(this, (byte)0);
      LayoutInflater localLayoutInflater = this.inflater;
      View localView = localLayoutInflater.inflate(R.layout.task_join_item, null, false);
      RelativeLayout localRelativeLayout = (RelativeLayout)localView.findViewById(R.id.join_item_container);
      localJoinItemHolder.container = localRelativeLayout;
      ImageView localImageView1 = (ImageView)localView.findViewById(R.id.join_item_icon);
      localJoinItemHolder.icon = localImageView1;
      ImageView localImageView2 = (ImageView)localView.findViewById(R.id.join_item_gift_icon);
      localJoinItemHolder.giftIcon = localImageView2;
      TextView localTextView1 = (TextView)localView.findViewById(R.id.title);
      localJoinItemHolder.nameText = localTextView1;
      TextView localTextView2 = (TextView)localView.findViewById(R.id.join_item_info);
      localJoinItemHolder.infoText = localTextView2;
      TextView localTextView3 = (TextView)localView.findViewById(R.id.join_item_status_text);
      localJoinItemHolder.statusText = localTextView3;
      ImageView localImageView3 = (ImageView)localView.findViewById(R.id.join_item_status_icon);
      localJoinItemHolder.statusIcon = localImageView3;
      ProgressBar localProgressBar = (ProgressBar)localView.findViewById(R.id.join_item_progress);
      localJoinItemHolder.progressBar = localProgressBar;
      localView.setTag(localJoinItemHolder);
      paramView = localView;
    }
    else
    {
      localJoinItemHolder = (JoinItemHolder)paramView.getTag();
    }
    // Visibility values are View constants: 0 VISIBLE, 4 INVISIBLE, 8 GONE; hasGift must be
    // exactly 1 for the gift icon to show.
    if (localTagTaskJoinListItem.hasGift == 1)
      localJoinItemHolder.giftIcon.setVisibility(0);
    else
      localJoinItemHolder.giftIcon.setVisibility(8);
    // item and position are set on each bind because the click listener and icon callback read
    // these fields when they run.
    localJoinItemHolder.item = localTagTaskJoinListItem;
    localJoinItemHolder.position = paramInt;
    TextView localTextView4 = localJoinItemHolder.nameText;
    String str1 = localTagTaskJoinListItem.AppName;
    localTextView4.setText(str1);
    // beans still obtainable from the gift
    int i = localTagTaskJoinListItem.GiftBeanNum - localTagTaskJoinListItem.GetBeanNum;
    // Example: GiftBeanNum 50 and GetBeanNum 20 leave 30; with SignStatus -1 giftFormat gets 30,
    // otherwise giftAndAwardFormat gets 30 and SignAwardBeans. With nothing left, SignStatus -1
    // clears the text and any other status shows only SignAwardBeans.
    if (i > 0)
    {
      if (localTagTaskJoinListItem.SignStatus == -1)
        localJoinItemHolder.infoText.setText(Html.fromHtml(String.format(this.giftFormat, new Object[] { Integer.valueOf(i) })));
      else
        localJoinItemHolder.infoText.setText(Html.fromHtml(String.format(this.giftAndAwardFormat, new Object[] { Integer.valueOf(i), Integer.valueOf(localTagTaskJoinListItem.SignAwardBeans) })));
    }
    else if (localTagTaskJoinListItem.SignStatus == -1)
    {
      localJoinItemHolder.infoText.setText("");
    }
    else
    {
      localJoinItemHolder.infoText.setText(Html.fromHtml(String.format(this.awardFormat, new Object[] { Integer.valueOf(localTagTaskJoinListItem.SignAwardBeans) })));
    }
    // SignStatus -1 hides both status icon and bar; -2 shows the expired icon; 0 takes progress
    // from AppMonitor; other values below 100 are drawn as progress themselves, and 100 or more
    // show the done icon.
    if (localTagTaskJoinListItem.SignStatus == -1)
    {
      localJoinItemHolder.statusIcon.setVisibility(4);
      localJoinItemHolder.progressBar.setVisibility(4);
    }
    else
    {
      localJoinItemHolder.statusIcon.setVisibility(0);
      if (localTagTaskJoinListItem.SignStatus == -2)
      {
        localJoinItemHolder.progressBar.setVisibility(4);
        localJoinItemHolder.statusIcon.setImageResource(R.drawable.join_status_expired);
      }
      else if (localTagTaskJoinListItem.SignStatus == 0)
      {
        AppMonitor localAppMonitor = AppMonitor.getInstance();
        String str4 = "" + localTagTaskJoinListItem.AppId;
        int j = localAppMonitor.getProgress(str4);
        // Capping at 99 sends any AppMonitor value other than 0, e.g. 120 shown as 99, into the
        // progress branch; only 0 shows the start icon.
        if (j >= 100)
          j = 99;
        if (j == 0)
        {
          localJoinItemHolder.progressBar.setVisibility(4);
          localJoinItemHolder.statusIcon.setImageResource(R.drawable.join_status_start);
        }
        else if (j < 100)
        {
          localJoinItemHolder.progressBar.setVisibility(0);
          localJoinItemHolder.progressBar.setProgress(j);
          localJoinItemHolder.statusIcon.setImageResource(R.drawable.join_status_progress);
        }
      }
      else
      {
        int m = localTagTaskJoinListItem.SignStatus;
        if (m < 100)
        {
          localJoinItemHolder.progressBar.setVisibility(0);
          int n = localTagTaskJoinListItem.SignStatus;
          localJoinItemHolder.progressBar.setProgress(n);
          localJoinItemHolder.statusIcon.setImageResource(R.drawable.join_status_progress);
        }
        else
        {
          localJoinItemHolder.progressBar.setVisibility(4);
          localJoinItemHolder.statusIcon.setImageResource(R.drawable.join_status_done);
        }
      }
    }
    // Status text and colour are reset before the download task reports again, so a recycled row
    // does not keep the previous item's label or installedColor.
    localJoinItemHolder.statusText.setText("");
    localJoinItemHolder.statusText.setTextColor(this.defaultColor);
    // The old task stops sending to this row's handler before the row is tied to the task for this
    // item's AppId, AppBao and AppUrl; otherwise status for the previously shown app would land in
    // the reused row.
    if (localJoinItemHolder.downloadTask != null)
      localJoinItemHolder.downloadTask.setProgressHandler(null);
    String str2 = localTagTaskJoinListItem.AppBao;
    String str3 = localTagTaskJoinListItem.AppUrl;
    DownloadTask localDownloadTask = DownloadManager.getInstance().getOrCreateTask(localTagTaskJoinListItem.AppId, str2, str3);
    localJoinItemHolder.downloadTask = localDownloadTask;
    localJoinItemHolder.downloadTask.setProgressHandler(localJoinItemHolder.statusHandler);
    localJoinItemHolder.downloadTask.checkStatus();
    RelativeLayout localRelativeLayout2 = localJoinItemHolder.container;
    View.OnClickListener localOnClickListener = localJoinItemHolder.clickListener;
    localRelativeLayout2.setOnClickListener(localOnClickListener);
    ImageView localImageView4 = localJoinItemHolder.icon;
    ImageUtils.showImageWithCache(localImageView4, localTagTaskJoinListItem.AppIcon, 0, R.drawable.download_default);
    return paramView;
  }
}
