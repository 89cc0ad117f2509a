/*
 * Feeds activity entries to a list view, one inflated row per entry with its picture, title and
 * reply count. Rows are recycled through a view holder kept in each row's tag. setAtys appends
 * each page to the held list and reset empties it, and both notify the list. The current and total
 * page counters are only stored here, for callers that page through the data.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.tagAtyListData;
import com.zenvinix.taojin91.image.ImageUtils;

import java.util.List;

public final class ActivityListAdapter extends BaseAdapter {
   private Context context;
   private LayoutInflater inflater;
   /**
    * Holds the list passed to the first setAtys call itself, not a copy, so later appends and
    * clears change that caller's list too.
    */
   public List<tagAtyListData.tagAtyListDataAtys> atys;
   private int currentPage;
   private int totalPages;

   public ActivityListAdapter(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(this.context);
   }

   public final int getCurrentPage() {
      return this.currentPage;
   }

   public final void setCurrentPage(int currentPage) {
      this.currentPage = currentPage;
   }

   public final void setAtys(List<tagAtyListData.tagAtyListDataAtys> atys) {
      // Appends only when both lists exist. A null argument clears and drops the held list, and
      // the first non-null list is adopted as is.
      if(this.atys != null && atys != null) {
         this.atys.addAll(atys);
      } else {
         if(this.atys != null) {
            this.atys.clear();
         }

         this.atys = atys;
      }

      this.notifyDataSetChanged();
   }

   public final int getTotalPages() {
      return this.totalPages;
   }

   public final void setTotalPages(int totalPages) {
      this.totalPages = totalPages;
   }

   public final void reset() {
      if(this.atys != null) {
         this.atys.clear();
      }

      this.currentPage = 0;
      this.totalPages = 0;
      this.notifyDataSetChanged();
   }

   public final int getCount() {
      return this.atys != null?this.atys.size():0;
   }

   public final Object getItem(int position) {
      // Returns null when the list is empty instead of throwing; a position past the end still
      // throws.
      return this.atys != null && this.atys.size() > 0?this.atys.get(position):null;
   }

   public final long getItemId(int position) {
      return position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      // The entry is read before the holder is set up, so atys must be non-null and the position
      // must be in range.
      tagAtyListData.tagAtyListDataAtys aty = this.atys.get(position);
      ActivityViewHolder holder;
      if(convertView != null) {
         holder = (ActivityViewHolder)convertView.getTag();
      } else {
         holder = new ActivityViewHolder(this, (byte)0);
         convertView = this.inflater.inflate(R.layout.activity_list_item, null, false);
         holder.activityImage = (ImageView)convertView.findViewById(R.id.activity_item_image);
         holder.titleText = (TextView)convertView.findViewById(R.id.item_text);
         holder.replyCountText = (TextView)convertView.findViewById(R.id.activity_item_reply_count);
         convertView.setTag(holder);
      }

      // Clears any tag left from the entry this recycled view showed before, because the holder's
      // release reads that tag to reload the picture.
      holder.activityImage.setTag(null);
      ImageUtils.showImageWithPlaceholder(holder.activityImage, aty.AtyPic, 0, R.drawable.maoliao_pic_default);
      holder.titleText.setText(aty.AtyName);
      // The reply count is shown only when isShowReply is 1; otherwise it is removed from the
      // layout with GONE.
      if(aty.isShowReply == 1) {
         holder.replyCountText.setVisibility(0);
      } else {
         holder.replyCountText.setVisibility(8);
      }

      holder.replyCountText.setText(aty.AtyReply + "");
      return convertView;
   }
}
