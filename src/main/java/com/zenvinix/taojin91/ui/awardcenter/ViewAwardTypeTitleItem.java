/*
 * One title in the award center tab strip. It shows a title, a badge and an icon fetched by URL,
 * and switches the title color between the selected and normal values. It is built from a
 * TabAwardCenter, whose context supplies the layout and colors. TabPageChangeListener toggles
 * colors through updateTextColor, and TitleItemImageCallback fills iconView.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;

public class ViewAwardTypeTitleItem extends RelativeLayout {
	private TextView titleText;
	ImageView iconView;
	private ImageView badgeView;
	TabAwardCenter tabCenter;
	
	private LayoutInflater inflater;
	private Resources resources;
	private int selectedColor;
	private int normalColor;

	/**
	 * Layout-inflation constructor; only the TabAwardCenter constructor inflates the views and
	 * reads the colors.
	 */
	public ViewAwardTypeTitleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewAwardTypeTitleItem(TabAwardCenter parent){
		super(parent.getContext());
		this.tabCenter = parent;
		inflater = (LayoutInflater) this.tabCenter.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_award_type_title_item, this);

		this.resources = this.tabCenter.getContext().getResources();
		// Both colors are read once here, so updateTextColor only swaps cached values.
		this.selectedColor = resources.getColor(R.color.color_award_red);
		this.normalColor = resources.getColor(R.color.color_award_black2);
				
		this.titleText = (TextView)this.findViewById(R.id.tv_title);
		this.iconView = (ImageView)this.findViewById(R.id.iv_icon);
		this.badgeView = (ImageView)this.findViewById(R.id.iv_red_point);
	}

	public final void updateTextColor(boolean selected){
		if (selected){
			this.titleText.setTextColor(this.selectedColor);			
		}		
		else{
			this.titleText.setTextColor(this.normalColor);
		}
	}
	
	public void setData(String title, String icon, boolean isLast){
		this.titleText.setText(title);
		// The last title hides its badge with INVISIBLE, so the badge still keeps its layout
		// space.
		if (isLast){
			this.badgeView.setVisibility(View.INVISIBLE);
		}
		// Only a non-empty icon string containing "http" is requested, with id and index 0, which
		// TitleItemImageCallback checks for.
		if (this.iconView != null && !TextUtils.isEmpty(icon) && icon.indexOf("http") != -1){
			ImageLoader.getInstance().loadImage(0, icon, 0, 0, this.imageCallback);
		}
	}

	ImageLoadCallback imageCallback = new TitleItemImageCallback(this);
}
