/*
 * Adapter for the order detail list, with three kinds of row: the order header at position 0, then
 * either one row per comment or a single empty-state row. Data arrives through setOrderDetail and
 * setComments, and addComment puts a new comment at the top. totalCount and loadedCount are stored
 * for the caller through setters and getters; the adapter itself changes them only in clear and in
 * the first addComment. getView reuses each convertView through a holder kept as its tag and
 * starts image loads through ImageUtils.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.Pic;
import com.zenvinix.taojin91.data.tagShowOrderCommentData.tagShowOrderComment;
import com.zenvinix.taojin91.data.tagShowOrderData.tagOrderDetail;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.util2.TimeUtil;
import com.zenvinix.taojin91.util2.Utils;
import com.zenvinix.taojin91.view.ViewNoContent;

import java.util.ArrayList;
import java.util.List;

public final class ShowOrderDetailAdapter extends BaseAdapter {
	public ShowOrderDetailActivity activity;
	private LayoutInflater inflater;
	
	private List<tagShowOrderComment> comments;
	private tagOrderDetail orderDetail;
	
	/**
	 * The adapter stores these counts for the caller; getCount never reads them.
	 */
	private int totalCount;
	private int loadedCount;

	public ShowOrderDetailAdapter(ShowOrderDetailActivity activity) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(activity); 
	}
	
	/**
	 * Empties the comment list in place but keeps orderDetail, so getCount afterwards is 1 or 2,
	 * not 0.
	 */
	public void clear() {
		if (comments != null) {
			comments.clear();
		}
		
		totalCount = 0;
		loadedCount = 0;
		notifyDataSetChanged();
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	/**
	 * A null comment is ignored. If a list already exists, the comment goes to index 0 and shows
	 * right after the header, with the counts unchanged. If there is no list yet, a new one is
	 * made and both counts become 1.
	 */
	public void addComment(tagShowOrderComment comment) {
		if (comment == null) {
			return;
		}
		
		if (comments != null) {
			comments.add(0,comment);
		} else {
			totalCount = 1;
			loadedCount = 1;
			comments = new ArrayList<tagShowOrderComment>();
			comments.add(comment);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * A null argument keeps the earlier detail.
	 */
	public void setOrderDetail(tagOrderDetail data) {
		if (data != null) {
			this.orderDetail = data;
		}
	}
	
	/**
	 * If both lists exist, data is appended: for example, 10 comments plus 10 more gives 20
	 * comment rows. Otherwise the old list is cleared and the field is set to data itself, so a
	 * null argument removes every comment.
	 */
	public void setComments(List<tagShowOrderComment> data) {
		if (comments != null && data != null) {
			comments.addAll(data);
		} else {
			if (comments != null) {
				comments.clear();
			}
			comments = data;
		}
		notifyDataSetChanged();
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	public void setLoadedCount(int count) {
		this.loadedCount = count;
	} 
	
	public int getLoadedCount() {
		return loadedCount;
	}

	@Override
	public int getCount() {
		// Row count is 0 until a detail is set. With no comments it is the header plus an
		// empty-state row when Status is 3, or the header alone otherwise. With comments it is the
		// header plus one row per comment: 4 comments give 5 rows.
		if (orderDetail == null) {
			return 0;
		} else if (comments == null || comments.size() <=0 ) {
			return orderDetail.Status == 3 ? 2 : 1;
		}
		return comments.size() + 1;
	} 

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Position 0 is always the header (type 0). Other positions are comment rows (type 2) when
		// comments exist, otherwise the empty-state row (type 1), which matches getCount.
		boolean hasComments = comments != null && comments.size() > 0;
		if (position == 0) {
			return 0;
		} else {
			return hasComments ? 2 : 1;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// This must stay above the largest type returned, 2, so the list can recycle views by
		// type.
		return 3;
	}
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
			case 0: {
				final DetailHeaderHolder holder2;
				
				if (convertView == null) {
					holder2 = new DetailHeaderHolder(ShowOrderDetailAdapter.this);
					convertView = inflater.inflate(R.layout.show_order_detail_header, null);
					holder2.nickName = (TextView)convertView.findViewById(R.id.show_order_detail_header_nickname);
					holder2.timeText = (TextView)convertView.findViewById(R.id.show_order_detail_header_time);
					holder2.contentText = (TextView)convertView.findViewById(R.id.show_order_detail_header_content);
					holder2.avatar = (ImageView)convertView.findViewById(R.id.show_order_detail_header_avatar);
					holder2.picViews = new ArrayList<ImageView>();
					holder2.picViews.add((ImageView)convertView.findViewById(R.id.show_order_header_content_pic1));
					holder2.picViews.add((ImageView)convertView.findViewById(R.id.show_order_header_content_pic2));
					holder2.picViews.add((ImageView)convertView.findViewById(R.id.show_order_header_content_pic3));
					convertView.setTag(holder2);
				} else {
					holder2 = (DetailHeaderHolder)convertView.getTag();
				}
				// Clears the old avatar tag before showImageWithCache runs for the new address.
				holder2.avatar.setTag(null);
				ImageUtils.showImageWithCache(holder2.avatar, orderDetail.UserPic, 72, 
						R.drawable.head_pic_default);
				// holder.position is the value the image callbacks compare with each result's tag.
				holder2.position = position;
				// A null or empty nickname falls back to the user id shown as text.
				if (orderDetail.UserNickName == null || orderDetail.UserNickName.length() <= 0) {
					holder2.nickName.setText("" + orderDetail.UserId);
				} else {
					holder2.nickName.setText(orderDetail.UserNickName);
				}
				
				String timeString;
		    	timeString = TimeUtil.formatTimeAgo(orderDetail.Time);
				holder2.timeText.setText(timeString);
				holder2.contentText.setText(Utils.normalizeNewlines(orderDetail.Content));
				
				// All three picture views are hidden and their tags cleared first, so a header
				// with fewer pictures shows nothing left over from an earlier bind.
				for (int i = 0; i < 3; ++i) {
					holder2.picViews.get(i).setVisibility(View.GONE);
					holder2.picViews.get(i).setTag(null);
				}
				
				// At most three pictures are shown, one per view; a null list shows none.
				int pickCount;
				if (orderDetail.Pic != null) {
					pickCount = orderDetail.Pic.size();
					if (pickCount > 3) {
						pickCount = 3;
					}
				} else {
					pickCount = 0;
				}
				
				for (int i = 0; i < pickCount; ++i) {
					Pic pic = orderDetail.Pic.get(i);
					final ViewGroup.LayoutParams params = holder2.picViews.get(i).getLayoutParams();
					// Pictures no wider than maxWidth keep their own size; wider ones shrink to
					// maxWidth with the same aspect ratio. With maxWidth 700, a 1400x1000 picture
					// becomes 700x500, because the float division gives 0.5 before multiplying by
					// 1000.
					int maxWidth = AppConfig.screenWidth - Utils.dpToPx(activity, 20.0F);
					if (pic.Width <= maxWidth) {
						params.width = pic.Width;
						params.height = pic.Height;
					} else {
						params.width = maxWidth;
						params.height = (int)((float)params.width / pic.Width * pic.Height);
					}
					holder2.picViews.get(i).setLayoutParams(params);
					ImageUtils.showImageWithCache(holder2.picViews.get(i), pic.Url, 
							0, R.drawable.image_default);
				}
			}break;
			
			case 1: {
				// The empty-state row is built once, with a fixed message and a tag holder; a
				// recycled one is returned as it is.
				if(convertView==null){
					EmptyItemHolder emptyHolder=new EmptyItemHolder(ShowOrderDetailAdapter.this);
					convertView=new ViewNoContent(this.activity, "这种只看帖不回复的行为\n你妈妈知道吗");
					convertView.setTag(emptyHolder);
				}else{
					convertView.getTag();
				}
			}break;

			case 2:{
				final CommentItemHolder holder2;
				if (convertView == null) {
					holder2 = new CommentItemHolder(ShowOrderDetailAdapter.this);
					convertView = inflater.inflate(R.layout.show_order_comment_item, null);
					holder2.nickName = (TextView)convertView.findViewById(R.id.show_order_detail_header_nickname);
					holder2.timeText = (TextView)convertView.findViewById(R.id.show_order_detail_header_time);
					holder2.contentText = (TextView)convertView.findViewById(R.id.show_order_detail_header_content);
					holder2.avatar = (ImageView)convertView.findViewById(R.id.show_order_detail_header_avatar);
					convertView.setTag(holder2);
				} else {
					holder2 = (CommentItemHolder)convertView.getTag();
				}
				
				holder2.position = position;
				// Comment rows start at position 1, so position p shows comments.get(p - 1).
				tagShowOrderComment comment = comments.get(position - 1);
				if (comment.UserNickName == null || comment.UserNickName.length() <= 0) {
					holder2.nickName.setText("" + comment.UserId);
				} else {
					holder2.nickName.setText(comment.UserNickName);
				}
				
				String timeString;
		    	timeString = TimeUtil.formatTimeAgo(comment.Time);
				holder2.timeText.setText(timeString);
				holder2.contentText.setText(Utils.normalizeNewlines(comment.Content));
				// As in the header, the old avatar tag is cleared before the load for this comment
				// starts.
				holder2.avatar.setTag(null);
				ImageUtils.showImageWithCache(holder2.avatar, comment.UserPic, 72, 
						R.drawable.head_pic_default);
			}break;
		}
		
		return convertView;
	}
}
