/*
 * Holds the views of one comment row in the order detail list, along with its list position and
 * one avatar callback that every load it starts reuses.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;

final class CommentItemHolder  extends ImageUtils {
	final ShowOrderDetailAdapter adapter;
	public TextView nickName;
	public TextView timeText;
	public TextView contentText;
	public ImageView avatar;
	public int position;
	
	/**
	 * Created once per holder and bound to it, so each result is checked against this holder's
	 * current position.
	 */
	ImageLoadCallback avatarCallback = new CommentAvatarLoadCallback(this);
	
	CommentItemHolder(ShowOrderDetailAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void release() {
		// Starts the avatar load again only when the view's tag is a string containing "http"; a
		// null or non-string tag skips it. The current position goes along as the tag that the
		// callback compares.
		if (avatar != null && avatar.getTag() instanceof String 
				&& ((String)avatar.getTag()).indexOf("http") != -1) {
			ImageLoader.getInstance().loadImage(72, 
					(String)avatar.getTag(), position, 0, avatarCallback);
		}
	}
}
