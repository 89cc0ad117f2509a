/*
 * One share entry that shows an app title and an icon. The icon is fetched through the shared
 * ImageLoader and delivered to a ShareItemImageCallback, which holds this item.
 */
package com.zenvinix.taojin91.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;

public class ViewAppShareItem  extends LinearLayout{
	ImageLoadCallback imageCallback;
	private TextView titleView;
	ImageView iconView;

	public ViewAppShareItem(Context context) {
		super(context);
		imageCallback=new ShareItemImageCallback(this);
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_share_app_item, this);
		iconView=(ImageView) findViewById(R.id.imageView_app_icon);
		titleView=(TextView) findViewById(R.id.tv_app_title);
	}

	public void setData(String icon,String title){
		// A null or empty icon skips the load and leaves the inflated image in place, but the
		// title is still set.
		if(!TextUtils.isEmpty(icon)){
			ImageLoader.getInstance().loadImage(0, icon, 0, 0, imageCallback);
		}
		titleView.setText(title);
	}

}
