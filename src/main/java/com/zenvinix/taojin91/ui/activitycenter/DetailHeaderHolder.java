/*
 * Holds the header row of the order detail list: the author's text views, the avatar, up to three
 * picture views and the row position. release starts the load again for each image view whose tag
 * is a string containing "http". Avatar results go to one callback and picture results to another.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;

import java.util.List;

final class DetailHeaderHolder extends ImageUtils {
	final ShowOrderDetailAdapter adapter;
	public TextView nickName;
	public TextView timeText;
	public TextView contentText;
	public ImageView avatar;
	public List<ImageView> picViews;
	public int position;
	
	/**
	 * Picture results come back with the index passed as the last load argument, and
	 * MultiPicLoadCallback uses that index to choose the view.
	 */
	ImageLoadCallback multiPicCallback = new MultiPicLoadCallback(this);
	ImageLoadCallback avatarCallback = new AvatarLoadCallback2(this);
	
	DetailHeaderHolder(ShowOrderDetailAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void release() {
		if (avatar != null && avatar.getTag() instanceof String 
				&& ((String)avatar.getTag()).indexOf("http") != -1) {
			ImageLoader.getInstance().loadImage(72, 
					(String)avatar.getTag(), position, 0, avatarCallback);
		}
		
		if (picViews != null) {
			// The loop index is also the picture's slot: the second picture is loaded with index 1
			// and drawn into picViews.get(1).
			for (int i = 0; i < picViews.size(); ++i) {
				ImageView pic = picViews.get(i);
				if (pic != null && pic.getTag() instanceof String 
						&& ((String)pic.getTag()).indexOf("http") != -1) {
					ImageLoader.getInstance().loadImage(0,(String)pic.getTag(), position, 
							i, multiPicCallback);
				}
			}
		}
	}
}
