/*
 * Holds the views of one reward item layout and fills them in bind. bind sets the title and the
 * score prefixed with "+", picks a selected or plain background from highlighted, and puts a
 * ToggleClickListener on the whole item. It also starts an icon load through ImageLoader that
 * reports to this holder's ImageLoadCallback.
 */
package com.zenvinix.taojin91.view;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;
import com.zenvinix.taojin91.image.ImageLoader;

final class RewardItemHolder {
	private RelativeLayout root;
	ImageView iconImage;
	ImageView bgImage;
	private TextView titleText;
	private TextView scoreText;
	ImageLoadCallbackAdapter imageCallback;
	final SubmitCallback owner;
	boolean highlighted;

	public RewardItemHolder(SubmitCallback owner, RelativeLayout layout,
			boolean active) {
		this.owner = owner;
		imageCallback = new ImageLoadCallback(this);
		root = layout;
		iconImage = (ImageView) root.findViewById(R.id.ui_reward_item_iv);
		bgImage = (ImageView) root
				.findViewById(R.id.ui_reward_item_select_bg);
		titleText = (TextView) root.findViewById(R.id.ui_reward_item_title);
		scoreText = (TextView) root.findViewById(R.id.ui_item_value);
		// Fixed at construction here; bind reads it to choose the background drawable.
		highlighted = active;
	}

	public final void bind(String title, int score, String picUrl) {
		titleText.setText(title);
		scoreText.setText("+" + score);
		if (highlighted) {
			bgImage.setBackgroundResource(R.drawable.anim_loading_bg_select);
		} else {
			bgImage.setBackgroundResource(R.drawable.anim_loading_bg);
		}
		root.setOnClickListener(new ToggleClickListener(this));
		// Only a URL that is non-empty and contains "http" is loaded; otherwise iconImage is left
		// as it is.
		if (!TextUtils.isEmpty(picUrl) && picUrl.contains("http")) {
			ImageLoader.getInstance().loadImage(0, picUrl, 0, 0,
					imageCallback);
		}
	}

	public final boolean isHighlighted() {
		return highlighted;
	}
}
