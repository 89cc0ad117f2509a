/*
 * Feeds the activity detail list: row 0 shows the activity body, row 1 a comment button bar, and
 * each later row one comment. The owning screen sets activityInfo, htmlContent, contentType and
 * the comment pages, and getView builds each row from them. contentType 0 renders text with up to
 * three pictures; other values use a web view, and that view is kept in webView so refreshWebView
 * can reload it. currentPage and totalPages are stored here so DetailScrollListener can decide
 * when to request the next page. clearComments, reset, addComment and setComments each end with
 * notifyDataSetChanged; the page and info setters do not.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.Pic;
import com.zenvinix.taojin91.data.tagAtyInfoData;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.util2.TimeUtil;
import com.zenvinix.taojin91.util2.Utils;

import java.util.ArrayList;
import java.util.List;

public final class ActivityDetailAdapter extends BaseAdapter {
  /**
   * Read by the listeners to reach the screen for navigation, resources and showPicBrowser.
   */
  public ActivityDetailActivity activity;
  /**
   * HTML handed to the web view when contentType is not 0; refreshWebView sends it again.
   */
  public String htmlContent;
   /**
    * 0 selects the native text-and-picture body in row 0; any other value selects the web view.
    */
   public int contentType;
   /**
    * Most recently created web view, so refreshWebView reaches the latest one built by getView.
    */
   public ViewActivityDeatail webView;
   
   /**
    * While null, getCount returns 0 and no rows exist. PraiseClickListener and
    * CommentLaunchListener read it directly, so it must be set while rows are clickable.
    */
   tagAtyInfoData.tagAtyInfoDataAty activityInfo;
   private LayoutInflater inflater;

   public ActivityDetailAdapter(ActivityDetailActivity activitydetailactivity) {
      activity = activitydetailactivity;
      inflater = LayoutInflater.from(activitydetailactivity);
   }

   /**
    * Paging state for comments. It is 0/0 after clearComments or reset, and 1/1 after the first
    * addComment into an empty adapter.
    */
   private int currentPage;
   private int totalPages;
   /**
    * Comment rows in display order, with row n showing comments.get(n - 2). It may be null, which
    * getCount treats as empty.
    */
   private List<tagAtyInfoData.tagAtyInfoDataComment> comments;

   /**
    * Switches a comment row to its praised state at once, without a rebind. The praise text stops
    * taking clicks, the icon changes and number becomes the shown count.
    */
   public static void updatePraiseView(ActivityImageLoadTask image, int number)
   {
	   image.descView.setClickable(false);
	   image.thumbImage.setImageResource(R.drawable.shequ_sdan_dz_1);
	   image.nameView.setText((new StringBuilder()).append(number).toString());
   }
	   
   /**
    * Empties the comment list but keeps activityInfo, so the body and button rows remain.
    */
   public final void clearComments() {
      if (comments != null) {
        comments.clear();
      }
      currentPage = 0;
      totalPages = 0;
      notifyDataSetChanged();
   }

   public final void setCurrentPage(int i) {
      currentPage = i;
   }

      public final void setActivityInfo(tagAtyInfoData.tagAtyInfoDataAty tagaatyinfodataaty) {
      activityInfo = tagaatyinfodataaty;
   }

   /**
    * New comments are prepended so they appear first, right under the button bar. With no list
    * yet, one is created and paging starts at page 1 of 1. A null comment changes nothing but
    * still triggers a refresh.
    */
   public final void addComment(tagAtyInfoData.tagAtyInfoDataComment tagaatyinfodatacomment) {
      if(tagaatyinfodatacomment != null) {
         if(comments != null) {
            comments.add(0, tagaatyinfodatacomment);
         } else {
          totalPages = 1;
          currentPage = 1;
          comments = new ArrayList<tagAtyInfoData.tagAtyInfoDataComment>();
          comments.add(tagaatyinfodatacomment);
         }
      }

      notifyDataSetChanged();
   }

   /**
    * When both lists exist, a further page is appended: 10 shown plus 10 loaded gives 20.
    * Otherwise the passed list becomes the current one; a null argument first clears any old list,
    * so the comment rows vanish.
    */
   public final void setComments(List<tagAtyInfoData.tagAtyInfoDataComment> lists) {
      if(comments != null && lists != null) {
         comments.addAll(lists);
      } else {
         if(comments != null) {
            comments.clear();
         }

         comments = lists;
      }

      notifyDataSetChanged();
   }

   /**
    * Drops both comments and activityInfo, clearing each before releasing the reference, so
    * getCount falls to 0.
    */
   public final void reset() {
      if(comments != null) {
         comments.clear();
         comments = null;
      }

      if(activityInfo != null) {
         activityInfo.clear();
         activityInfo = null;
      }

      currentPage = 0;
      totalPages = 0;
      notifyDataSetChanged();
   }

   public final void setTotalPages(int i) {
      totalPages = i;
   }

   public final int getCurrentPage() {
      return currentPage;
   }

   public final int getTotalPages() {
      return totalPages;
   }

   /**
    * Reloads htmlContent into the last created web view and does nothing before one exists.
    */
   public final void refreshWebView() {
      if(webView != null) {
         webView.setData(htmlContent);
      }

   }

   @Override
   public final int getCount() {
      // No info gives 0 rows. If comments are both disabled and hidden, only the body row remains.
      // Otherwise there are the body and button rows plus one per comment, so 5 comments give 7
      // rows.
      return activityInfo != null?(activityInfo.commentEnable == 0 && activityInfo.commentIsShow == 0?1:(comments != null?2 + comments.size():2)):0;
   }

   @Override
   public final Object getItem(int i) {
      // The row index itself serves as the item, since rows are built from activityInfo and
      // comments rather than from getItem.
      return Integer.valueOf(i);
   }

   @Override
   public final long getItemId(int i) {
      return (long)i;
   }

   // 0: activity content, 1: comment button, 2: comment items
   @Override
   public final int getItemViewType(int i) {
      return i != 0?(i == 1)?1:2:0;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      // position代表第几项
      int i = getItemViewType(position);
      // Recycled row of the same view type, or null.
      View descView = convertView;
      // k is the number of picture slots to fill; it stays 0 when the picture list is null.
      int k = 0;
      int l = 0;
      
		ContentViewHolder holder2 = null;
		ActivityImageLoadTask holder = null;
      switch(i)
      {
      case 0:
         if(contentType == 0) {
            // A recycled type-0 row may be the web view tagged "webView" rather than a holder, so
            // the tag's class is checked before reuse.
            if(descView == null || !(descView.getTag() instanceof ContentViewHolder)) {
                holder2 = new ContentViewHolder(this);
                descView = inflater.inflate(R.layout.activity_detail_content, null);
                holder2.textView = (TextView)descView.findViewById(R.id.detail_content_text);
                holder2.imageViews = new ArrayList<ImageView>();
                holder2.imageViews.add((ImageView)descView.findViewById(R.id.imageview_pic_1));
                holder2.imageViews.add((ImageView)descView.findViewById(R.id.imageview_pic_2));
                holder2.imageViews.add((ImageView)descView.findViewById(R.id.imageview_pic_3));
                descView.setTag(holder2);
            } else {
                holder2 = (ContentViewHolder)descView.getTag();
            }

            // Records which row the holder now serves; ContentImageCallback ignores loads meant
            // for any other row.
            holder2.position = position;
            // All three slots are hidden (8 is GONE) and untagged first, so pictures from a
            // previous bind do not linger.
            for(int j = 0; j < 3; j++)
            {
               holder2.imageViews.get(j).setVisibility(8);
               holder2.imageViews.get(j).setTag(null);
            }

            holder2.textView.setText(activityInfo.Content);
            if(activityInfo.Pic != null) {
               // At most three pictures are shown, matching the three slots in the layout.
               k = activityInfo.Pic.size();
               if(k > 3) {
                  k = 3;
               }
            }

            if(k > 0) {
               // Holds one width per shown picture; ContentViewHolder reads it when it requests
               // images.
               holder2.imageWidths = new int[k];
            }

            for(l = 0; l < k; l++) {
               Pic pic = activityInfo.Pic.get(l);
               android.view.ViewGroup.LayoutParams layoutparams = holder2.imageViews.get(l).getLayoutParams();
               // Each picture spans the screen width minus 20dp and keeps its aspect ratio. f is a
               // float so the ratio is not cut by integer division. For example, a 1080 px screen,
               // a 60 px margin and an 800x600 picture give 1020 by 765.
               float f = layoutparams.width = AppConfig.screenWidth - Utils.dpToPx(activity, 20F);
               layoutparams.height = (int)(f / pic.Width * pic.Height);
               holder2.imageViews.get(l).setLayoutParams(layoutparams);
               holder2.imageWidths[l] = layoutparams.width;
               ImageUtils.showImageWithPlaceholder(holder2.imageViews.get(l), pic.Url, layoutparams.width, R.drawable.maoliao_pic_default);
            }

            break;
         }

         // reuse an existing web view
         if(descView != null && descView.getTag().toString().equals("webView")) {
            break;
         }

         // The new web view replaces the field's reference, so refreshWebView then targets this
         // one.
         webView = new ViewActivityDeatail(activity);
         descView = webView;
         webView.setData(htmlContent);
         descView.setTag("webView");
         break;

      case 1:
         // The button row is inflated anew on each call rather than recycled.
         descView = inflater.inflate(R.layout.activity_detail_comment_bar, null);

         TextView btnView = (TextView)descView.findViewById(R.id.comment_button);
         btnView.setText(activityInfo.commentBtnStr);
         // Only commentEnable 1 gives the active style and a click that opens the comment screen.
         // Other values leave the button in the disabled colours with no listener.
         if(activityInfo.commentEnable == 1)
         {
            btnView.setTextColor(activity.getResources().getColor(R.color.white));
            btnView.setBackgroundResource(R.drawable.btn_orange_bg);
            btnView.setOnClickListener(new CommentLaunchListener(this));
            break;
         }

         btnView.setTextColor(activity.getResources().getColor(R.color.comment_btn_disabled_text));
         btnView.setBackgroundColor(activity.getResources().getColor(R.color.comment_btn_disabled_bg));
         break;
      
      case 2:
    	 ImageView iconView = null; 
         // Views are recycled per view type, so a non-null view here comes from a comment row and
         // carries its holder tag.
         if(descView == null)
         {
            holder = new ActivityImageLoadTask(this);
            descView = inflater.inflate(R.layout.activity_detail_comment_item, null);
            holder.titleView = (TextView)descView.findViewById(R.id.comment_nickname);
            holder.subtitleView = (TextView)descView.findViewById(R.id.comment_time);
            holder.dateView = (TextView)descView.findViewById(R.id.item_text);
            holder.bannerImage = (ImageView)descView.findViewById(R.id.comment_avatar);
            
            holder.imageViews = new ArrayList<ImageView>();
            holder.imageViews.add((ImageView)descView.findViewById(R.id.imageview_pic_1));
            holder.imageViews.add((ImageView)descView.findViewById(R.id.imageview_pic_2));
            holder.imageViews.add((ImageView)descView.findViewById(R.id.imageview_pic_3));
            holder.container = (LinearLayout)descView.findViewById(R.id.comment_praise_layout);
            holder.iconImage = (ImageView)descView.findViewById(R.id.comment_good_icon);
            holder.thumbImage = (ImageView)descView.findViewById(R.id.comment_praise_icon);
            holder.nameView = (TextView)descView.findViewById(R.id.comment_praise_count);
            holder.descView = (TextView)descView.findViewById(R.id.comment_praise_text);
            
            descView.setTag(holder);
         } else
         {
        	holder = (ActivityImageLoadTask)descView.getTag();
         }
         // Comment rows start at position 2, so the lookup below picks comment index 0 for row 2.
         holder.position = position;
         
         //活动评论人信息
         tagAtyInfoData.tagAtyInfoDataComment tagaatyinfodatacomment1 = comments.get(position - 2);
         
         // praiseEnable 1 shows the praise block (0 is VISIBLE); any other value hides it with
         // GONE.
         if(tagaatyinfodatacomment1.praiseEnable == 1)
         {
        	//如果允许赞，就显示点赞控件
            holder.container.setVisibility(0); 
            holder.nameView.setText((new StringBuilder()).append(tagaatyinfodatacomment1.praiseNumber).toString());
               //如果评论者自已点过赞
               if(tagaatyinfodatacomment1.hasPraise == 1)
               {
                  // An already praised comment gets a praise text that takes no clicks and the
                  // praised icon, the same state updatePraiseView sets after a tap.
                  holder.descView.setClickable(false);
                  holder.thumbImage.setImageResource(R.drawable.shequ_sdan_dz_1);
               } else {
                  holder.thumbImage.setImageResource(R.drawable.shequ_sdan_dz);
                  // PraiseClickListener reads this tag from the clicked view to update the row
                  // after a tap.
                  holder.descView.setTag(holder);
                  holder.descView.setOnClickListener(new PraiseClickListener(this, tagaatyinfodatacomment1));
                  holder.descView.setClickable(true);
               }
         } else {
             holder.container.setVisibility(8);
         }
         
         // Good comments show the badge; others use 4 (INVISIBLE), so the badge keeps its space.
         if(tagaatyinfodatacomment1.isGood == 1) {
            holder.iconImage.setVisibility(0);
         } else {
            holder.iconImage.setVisibility(4);
         }
        
         // The praise text view is made visible on every bind; its container decides whether it
         // actually shows.
         holder.descView.setVisibility(0);
         
         //用户昵称
         if(tagaatyinfodatacomment1.UserNickName != null 
        		 && tagaatyinfodatacomment1.UserNickName.length() > 0) {
            holder.titleView.setText(tagaatyinfodatacomment1.UserNickName);
         } else {
            // With no nickname, the user id converted to text is shown instead.
            holder.titleView.setText((new StringBuilder()).append(tagaatyinfodatacomment1.UserId).toString());
         }
         
         //评论时间
         String dateStr = TimeUtil.formatTimeAgo(tagaatyinfodatacomment1.Time);
         holder.subtitleView.setText(dateStr);
         
         //评论内容
         holder.dateView.setText(Utils.normalizeNewlines(tagaatyinfodatacomment1.Content));
         
         //评论者头像
         holder.bannerImage.setTag(null);
         ImageUtils.showImageWithCache(holder.bannerImage, tagaatyinfodatacomment1.UserPic, 0, R.drawable.comment_avatar_default);
         
         // Picture slots are reset as in the body row, so a recycled row shows no pictures from an
         // earlier comment.
         for(int j = 0; j < 3; j++) {
            holder.imageViews.get(j).setVisibility(8);
            holder.imageViews.get(j).setTag(null);
         }
         
         if(tagaatyinfodatacomment1.smallPic != null) {
            // Thumbnails come from smallPic, capped at three. When smallPic is null, k stays 0 and
            // the loop below does nothing.
            k = tagaatyinfodatacomment1.smallPic.size();
            if(k > 3) {
               k = 3;
            }
         }
         
         for(l = 0; l < k; l++) {
        	//评论 大图
            iconView = holder.imageViews.get(l);
            holder.imageViews.get(l).setImageResource(R.drawable.maoliao_pic_default);
            // The listener gets the count k, the comment's large pictures and slot l.
            iconView.setOnClickListener(new CommentPicClickListener(this, k, tagaatyinfodatacomment1.Pic, l));
            // 评论 小图
            Pic pic1 = tagaatyinfodatacomment1.smallPic.get(l);
            // The slot shows the small picture, while its click opens the large Pic list at the
            // same index.
            ImageUtils.showImage(holder.imageViews.get(l), pic1.Url);
         }
         break;
      }
      
      return descView;
   }

   @Override
   public final int getViewTypeCount() {
      // Must match the three values getItemViewType returns, so each recycled view goes to a row
      // of its own kind.
      return 3;
   }  
}
