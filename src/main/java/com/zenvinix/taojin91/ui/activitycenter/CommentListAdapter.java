/*
 * Backs a list whose row 0 is a header and whose row n (n ≥ 1) shows details[n-1]. The header
 * holds a button for posting another entry; each later row shows one entry with its nickname,
 * time, text, badges, like control, status and up to three thumbnails. The page fills the list
 * through setDetails and addDetail and empties it through clearDetails; each of these calls
 * notifyDataSetChanged. getView binds rows through FooterViewHolder and CommentViewHolder and
 * attaches FooterClickListener, LikeClickListener and PicClickListener, which call back to the
 * page. mode selects the header title, whether status text is shown, and whether an empty list
 * still shows the header.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.data.Pic;
import com.zenvinix.taojin91.data.tagShowOrderData;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.util2.TimeUtil;
import com.zenvinix.taojin91.util2.Utils;

import java.util.ArrayList;
import java.util.List;

// 晒单列表适配器
public final class CommentListAdapter extends BaseAdapter {
   public CommentListAdapter(ActivityCenterPage2 page) {
      this.pageNumber = 0;
      this.loadedCount = 0;
      // The header button stays enabled while this is above zero, so it starts enabled until the
      // page calls setRemainingChances.
      this.remainingChances = 2;
      this.page = page;
      this.inflater = LayoutInflater.from(page.getContext());
      this.resources = page.getContext().getResources();
      this.normalColor = this.resources.getColor(R.color.detail_color_2);
      this.dimColor = this.resources.getColor(R.color.detail_color_7);
   }

   ActivityCenterPage2 page; // 中心选项页面
   private List<tagShowOrderData.tagOrderDetail> details; // 晒单数据列表
   private LayoutInflater inflater; // 视图布局加载器
   private Resources resources; // 资源访问器
   private int mode; // 数据模式
   private int pageNumber; // 已加载的页码
   private int loadedCount; // 已加载的项目数
   private int normalColor; // 状态正常的颜色
   private int dimColor; // 状态灰暗的颜色
   private int remainingChances; // 剩余晒单次数

   // 标记点赞
   public static void markLiked(CommentViewHolder holder, int likeNum) {
      // Called by LikeClickListener after it updates the data. Making the button unclickable keeps
      // a second tap from counting again. The filled icon matches what getView shows for an entry
      // with Liked == 1.
      holder.likeButton.setClickable(false);
      holder.likeIcon.setImageResource(R.drawable.shequ_sdan_dz_1);
      holder.likeCountText.setText(String.valueOf(likeNum));
   }

   // 清理所有数据细节
   public final void clearDetails() {
      // The list object is emptied rather than dropped, so a later setDetails appends into it. In
      // mode 0, getCount then returns 1 and the header stays on screen.
      if (this.details != null)
         this.details.clear();

      this.pageNumber = 0;
      this.loadedCount = 0;
      notifyDataSetChanged();
   }

   // 设置数据模式
   public final void setMode(int mode) {
      this.mode = mode;
   }

   // 添加数据细节
   public final void addDetail(tagShowOrderData.tagOrderDetail detail) {
      // A null detail changes nothing, but the list is still notified below.
      if (detail != null) {
         // 如果列表数据非空
         if (this.details != null) {
            // The newest entry goes first. pageNumber and loadedCount are left as they are on this
            // path.
            this.details.add(0, detail); // 插入列表头位置
         } else { // 列表数据为空
            // The first entry added to a list that does not exist yet also sets both counters to
            // 1.
            this.loadedCount = 1;
            this.pageNumber = 1;
            this.details = new ArrayList<tagShowOrderData.tagOrderDetail>(); // 新建晒单数据列表
            this.details.add(detail); // 加入数据
         }
      }
      notifyDataSetChanged(); // 通知列表数据改变
   }

   // 设置数据细节
   public final void setDetails(List<tagShowOrderData.tagOrderDetail> details) {
      // If either list is null, the result replaces the current one, and a null argument leaves
      // getCount at 0. The argument list object itself is kept. For example, setDetails(listA of
      // 5) followed by setDetails(listB of 3) adds listB's items into listA, giving 8.
      if (this.details == null || details == null) {
         if (this.details != null)
            this.details.clear();
         this.details = details;
      } else { // 缓存数据列表存在
         // Both lists exist, so this call appends, as when a further page arrives.
         this.details.addAll(details); // 追加新数据
      }
      notifyDataSetChanged();
   }

   // 获取数据模式
   public final int getMode() {
      return this.mode;
   }

   // 设置已加载的项目数
   public final void setLoadedCount(int loadedCount) {
      this.loadedCount = loadedCount;
   }

   // 获取已加载的项目数
   public final int getLoadedCount() {
      return this.loadedCount;
   }

   // 设置页码
   public final void setPageNumber(int pageNumber) {
      this.pageNumber = pageNumber;
   }

   // 获取页码
   public final int getPageNumber() {
      return this.pageNumber;
   }

   // 设置剩余晒单次数
   public final void setRemainingChances(int count) {
      this.remainingChances = count;
   }

   // 获取剩余晒单次数
   public final int getRemainingChances() {
      return this.remainingChances;
   }

   // 获取数据项目数量
   @Override
   public final int getCount() {
      // Mode 0 shows the header whenever the list exists, even when it is empty. Other modes show
      // nothing until there is at least one entry. For example, 4 entries give 5 rows in either
      // case.
      if (this.mode == 0) { // 数据模式为0时，列表存在即显示头部
         return this.details != null ? this.details.size() + 1 : 0;
      } else { // 其他数据模式下，列表为空则不显示
         if (this.details == null || this.details.size() <= 0)
            return 0;

         return this.details.size() + 1;
      }
   }

   // 获取单个数据项
   @Override
   public final Object getItem(int position) {
      return this.details.get(position);
   }

   // 获取项目ID
   @Override
   public final long getItemId(int position) {
      return (long) position;
   }

   // 获取项目视图类型
   @Override
   public final int getItemViewType(int position) {
      if (position == 0)
         return 0; // 文字头部视图
      else
         return 1; // 晒单细节视图
   }

   // 获得视图类型数量
   @Override
   public final int getViewTypeCount() {
      return 2; // 文字头部 + 晒单细节
   }

   // 获得单条晒单详细数据视图
   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      // ListView hands back only views of the same type, so a convertView here always carries the
      // holder type this case sets as its tag.
      int type = this.getItemViewType(position);
      switch (type) {
      case 0: { // 列表头部的文字提示栏
         FooterViewHolder footerHolder;
         if (convertView == null) {
            footerHolder = new FooterViewHolder(this);
            // The view is inflated without a parent, so the layout's root parameters do not come
            // from the list.
            convertView = this.inflater.inflate(R.layout.shequ_item_xddb_cp, null);
            footerHolder.button = (Button) convertView.findViewById(R.id.detail_btn_xddb_6);
            footerHolder.titleText = (TextView) convertView.findViewById(R.id.detail_xddb_title);
            footerHolder.hintText = (TextView) convertView.findViewById(R.id.detail_xddb_1cp);
            convertView.setTag(footerHolder);
         } else {
            footerHolder = (FooterViewHolder) convertView.getTag();
         }

         // A fresh listener is attached on every bind. The click is still blocked when the button
         // is made unclickable below.
         footerHolder.button.setOnClickListener(new FooterClickListener(this));
         // The remaining count is formatted into the hint text. For example, 2 fills the string's
         // placeholder with 2.
         if (this.remainingChances > 0) { // 可以继续晒单
            footerHolder.button.setClickable(true);
            footerHolder.button.setBackgroundResource(R.drawable.tj_jixu_bg_gaojt);
            footerHolder.button.setTextColor(this.resources.getColor(R.color.red_1));
            footerHolder.button.setText(this.resources.getString(R.string.task_key23));
            footerHolder.hintText.setVisibility(View.VISIBLE);
            footerHolder.hintText.setText(String.format(this.resources.getString(R.string.tip_detail_dcp),
                  this.remainingChances));
         } else { // 晒单次数用完
            // INVISIBLE rather than GONE keeps the hint's space, so the header height does not
            // change when the chances run out.
            footerHolder.hintText.setVisibility(View.INVISIBLE);
            footerHolder.button.setClickable(false);
            footerHolder.button.setBackgroundColor(this.resources.getColor(R.color.discovery_color_3));
            footerHolder.button.setTextColor(this.resources.getColor(R.color.white_1));
            footerHolder.button.setText(this.resources.getString(R.string.task_key22));
         }

         // 根据数据模式设置标题
         if (this.mode == 0) {
            footerHolder.titleText.setText(R.string.tip_detail_nearby);
         } else {
            footerHolder.titleText.setText(R.string.tip_detail_farby);
         }
         break;
      }
      case 1: { // 晒单细节视图
         CommentViewHolder holder;

         // 填充视图
         if (convertView == null) {
            // The holder is created once per inflated row and stored as the view's tag. Recycled
            // rows get it back through getTag below.
            holder = new CommentViewHolder(this);
            convertView = this.inflater.inflate(R.layout.shequ_item_xxyd_cp, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.detail_xddb_img_1);
            holder.nickname = (TextView) convertView.findViewById(R.id.detail_xxyd_nickname);
            holder.timeText = (TextView) convertView.findViewById(R.id.detail_xddb_time_1);
            holder.contentText = (TextView) convertView.findViewById(R.id.detail_xxyd_content);
            holder.statusText = (TextView) convertView.findViewById(R.id.detail_xxyd_fw_state);
            holder.images = new ArrayList<ImageView>();
            holder.images.add((ImageView) convertView.findViewById(R.id.detail_xxyd_img_num1));
            holder.images.add((ImageView) convertView.findViewById(R.id.detail_xxyd_img_num2));
            holder.images.add((ImageView) convertView.findViewById(R.id.detail_xxyd_img_num3));
            holder.actionBar = (LinearLayout) convertView.findViewById(R.id.detail_xxyd_fw_xxydllay);
            holder.eliteIcon = (ImageView) convertView.findViewById(R.id.detail_xxyd_fw_xxydllay_jing);
            holder.prizeIcon = (ImageView) convertView.findViewById(R.id.detail_xxyd_fw_xxydllay_want);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.detail_xxyd_fw_xxydllay_dz_1);
            holder.likeCountText = (TextView) convertView.findViewById(R.id.detail_xxyd_fw_xxydllay_num_1);
            holder.likeButton = (TextView) convertView.findViewById(R.id.detail_xxyd_fw_xxydllay_dz_2);

            convertView.setTag(holder);
         } else {
            holder = (CommentViewHolder) convertView.getTag();
         }

         // 设置属性和数据
         holder.position = this.mode;
         // Row 0 is the header, so row 1 maps to details[0].
         tagShowOrderData.tagOrderDetail detail = this.details.get(position - 1);

         // 设置用户昵称
         if (detail.UserNickName != null && detail.UserNickName.length() > 0) {
            holder.nickname.setText(detail.UserNickName);
         } else {
            // A null or empty nickname falls back to the numeric user id, shown as text.
            holder.nickname.setText("" + detail.UserId);
         }

         // 设置发布时间
         String textTime = TimeUtil.formatTimeAgo(detail.Time);
         holder.timeText.setText(textTime);

         // 设置晒单正文
         holder.contentText.setText(Utils.normalizeNewlines(detail.Content));

         // 根据是否精品设置文字
         if (detail.IsElite == 1) { // 精品晒单文字提示
            holder.eliteIcon.setVisibility(View.VISIBLE);
         } else {
            holder.eliteIcon.setVisibility(View.GONE);
         }

         // 如果中奖，显示获奖图标
         if (detail.IsJiang == 1) {
            holder.prizeIcon.setVisibility(View.VISIBLE);
         } else {
            // Unlike the elite icon, which uses GONE, the prize icon keeps its space when hidden.
            holder.prizeIcon.setVisibility(View.INVISIBLE);
         }

         // These are reset to visible on every bind because status 1 and status 2 hide them. A
         // recycled row would otherwise keep them hidden.
         holder.actionBar.setVisibility(View.VISIBLE);
         holder.likeCountText.setText(String.valueOf(detail.LikeNum));
         // A liked entry shows the filled icon and an unclickable button. A new listener is
         // attached only in the other branch.
         if (detail.Liked == 1) { // 已赞
            holder.likeButton.setClickable(false);
            holder.likeIcon.setImageResource(R.drawable.shequ_sdan_dz_1);
         } else { // 可点赞
            holder.likeIcon.setImageResource(R.drawable.shequ_sdan_dz);
            // LikeClickListener reads this tag to find the row it must update.
            holder.likeButton.setTag(holder);
            holder.likeButton.setOnClickListener(new LikeClickListener(this, detail));
            holder.likeButton.setClickable(true);
         }
         holder.likeButton.setVisibility(View.VISIBLE);

         // 根据数据模式显示状态
         if (this.mode == 0) { // 模式为0时不显示状态
            // Mode 0 hides status text, so the like button and action bar stay as set above.
            holder.statusText.setVisibility(View.INVISIBLE);
         } else { // 其他模式显示状态
            holder.statusText.setVisibility(View.VISIBLE);
            // Status 1 (under review) and status 2 (rejected) dim the text and hide the like
            // controls. Status 3 (chosen as elite) uses the normal color. Any other value only
            // makes the text visible.
            switch (detail.Status) {
            case 1: // 审核中
               holder.likeButton.setVisibility(View.INVISIBLE);
               holder.eliteIcon.setVisibility(View.GONE);
               holder.actionBar.setVisibility(View.GONE);
               holder.statusText.setTextColor(this.dimColor);
               holder.statusText.setText(R.string.detail_fiture_testing);
               break;
            case 2: // 被拒绝
               holder.likeButton.setVisibility(View.INVISIBLE);
               holder.likeButton.setClickable(false);
               holder.eliteIcon.setVisibility(View.GONE);
               holder.actionBar.setVisibility(View.GONE);
               holder.statusText.setTextColor(this.dimColor);
               holder.statusText.setText(R.string.detail_fiture_reject);
               break;
            case 3: // 入选精品
               holder.statusText.setTextColor(this.normalColor);
               holder.statusText.setText(R.string.detail_fiture_accept);
               break;
            }
         }
         // 隐藏缩略图并清除标记
         for (int i = 0; i < 3; i++) {
            // All three slots are hidden and their tags cleared first. The loop below touches only
            // slots below the picture count, so the remaining slots stay hidden.
            holder.images.get(i).setVisibility(View.GONE);
            holder.images.get(i).setTag(null);
         }
         // The previous entry's tag is cleared. CommentViewHolder.release reloads only views whose
         // tag is a string containing "http".
         holder.avatar.setTag(null);

         // 加载头像
         ImageUtils.showImageWithCache(holder.avatar, detail.UserPic, 0, R.drawable.shequ_sdan_w_head);

         // 设置图片数量
         int count = 0;
         if (detail.Pic != null) {
            count = detail.Pic.size();
            // The row has three image views, so 5 pictures show as 3.
            if (count > 3)
               count = 3;
         }

         // 循环加载晒单缩略图
         for (int i = 0; i < count; i++) {
            // Each slot shows the placeholder until its image arrives. The click listener gets the
            // capped count, the full picture list and this slot's index.
            holder.images.get(i).setImageResource(R.drawable.shequ_sdan_w_tpbj);
            holder.images.get(i)
                  .setOnClickListener(new PicClickListener(this, count, detail.Pic, i));
            Pic url = detail.Pic.get(i);
            ImageUtils.showImage(holder.images.get(i), url.Url);
         }
         break;
      }
      default:
         break;
      }

      return convertView;
   }
}
