/*
 * Supplies prize records to the record list. Each row shows a prize block with its date, plus the
 * winner's avatar, nickname and speech. Rows are recycled through a PrizeViewHolder kept in the
 * row's tag. setPrizes appends each loaded page and reset empties the list. The page counters
 * stored here let the scroll listener decide when to ask for the next page.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.tagGuessPrePrizeListData.GuessPrizeListItem;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.util2.TimeUtil;

import java.util.List;

public final class PrizeRecordAdapter extends BaseAdapter {
   private LayoutInflater inflater;
   private List<GuessPrizeListItem> prizes;
   private int totalPages;
   private int currentPage;

   public PrizeRecordAdapter(ActivityGuessRecord record) {
      this.inflater = LayoutInflater.from(record);
   }

   /**
    * Returns null for an empty or absent list, otherwise the last record loaded.
    */
   public final GuessPrizeListItem getLastPrize() {
      return this.prizes != null && this.prizes.size() > 0?this.prizes.get(this.prizes.size() - 1):null;
   }

   public final void setTotalPages(int totalPages) {
      this.totalPages = totalPages;
   }

   /**
    * Appends only when both lists exist. A null argument clears and drops the held list, and the
    * first non-null list is kept itself, not copied.
    */
   public final void setPrizes(List<GuessPrizeListItem> prizes) {
      if(this.prizes != null && prizes != null) {
         this.prizes.addAll(prizes);
      } else {
         if(this.prizes != null) {
            this.prizes.clear();
         }

         this.prizes = prizes;
      }

      this.notifyDataSetChanged();
   }

   public final int getTotalPages() {
      return this.totalPages;
   }

   public final void setCurrentPage(int currentPage) {
      this.currentPage = currentPage;
   }

   public final int getCurrentPage() {
      return this.currentPage;
   }

   public final void reset() {
      if(this.prizes != null) {
         this.prizes.clear();
      }

      this.totalPages = 0;
      this.currentPage = 0;
      this.notifyDataSetChanged();
   }

   public final int getCount() {
      return this.prizes != null?this.prizes.size():0;
   }

   public final Object getItem(int position) {
      // Returns null when the list is empty rather than throwing; a position past the end still
      // throws.
      return this.prizes != null && this.prizes.size() > 0?this.prizes.get(position):null;
   }

   public final long getItemId(int position) {
      return position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      PrizeViewHolder holder;
      if(convertView != null) {
         holder = (PrizeViewHolder)convertView.getTag();
      } else {
         holder = new PrizeViewHolder(this, (byte)0);
         convertView = this.inflater.inflate(R.layout.prize_record_item, null, false);
         holder.dateLayout = (LinearLayout)convertView.findViewById(R.id.prize_date_layout);
         holder.prizeLayout = (RelativeLayout)convertView.findViewById(R.id.prize_info_layout);
         holder.prizeImage = (ImageView)convertView.findViewById(R.id.prize_image);
         holder.prizeNameText = (TextView)convertView.findViewById(R.id.prize_name_text);
         holder.dateText = (TextView)convertView.findViewById(R.id.prize_date_text);
         holder.userAvatar = (ImageView)convertView.findViewById(R.id.prize_user_avatar);
         holder.nicknameText = (TextView)convertView.findViewById(R.id.prize_nickname_text);
         holder.speechText = (TextView)convertView.findViewById(R.id.prize_speech_text);
         convertView.setTag(holder);
      }

      // Stores the position before any image load starts, so PrizeImageCallback can drop results
      // meant for this row's earlier position.
      holder.position = position;
      GuessPrizeListItem prize = this.prizes.get(position);
      // Clears the tag left from the previous use of this recycled view, because
      // PrizeViewHolder.release reads these tags to reload pictures.
      holder.prizeImage.setTag(null);
      // Only the first record of a prize group shows the date and the prize block. The other
      // records hide the date with GONE and the prize with INVISIBLE, so the prize's space stays.
      if(prize.isSameTypeFirst) {
         holder.dateLayout.setVisibility(0);
         holder.prizeLayout.setVisibility(0);
         ImageUtils.showImageWithPlaceholder(holder.prizeImage, prize.PrizePic, 0, 0);
         holder.prizeNameText.setText(prize.PrizeName);
         // Both times use the same month-day pattern, and matching strings give the today label.
         // PrizeDate must parse as a long, or Long.valueOf throws NumberFormatException.
         String nowStr = TimeUtil.formatTime(AppConfig.startTime, "MM月dd日");
         String prizeDate = TimeUtil.formatTime(Long.valueOf(prize.PrizeDate).longValue(), "MM月dd日");
         if(nowStr.equals(prizeDate)) {
            holder.dateText.setText("今日获奖");
         } else {
            holder.dateText.setText(prizeDate + "");
         }
      } else {
         holder.dateLayout.setVisibility(8);
         holder.prizeLayout.setVisibility(4);
      }

      holder.userAvatar.setTag(null);
      ImageUtils.showImageWithPlaceholder(holder.userAvatar, prize.UserPic, 0, R.drawable.prize_avatar_default);
      holder.nicknameText.setText(prize.UserNickname);
      holder.speechText.setText(prize.UserPrizeSpeech);
      return convertView;
   }
}
