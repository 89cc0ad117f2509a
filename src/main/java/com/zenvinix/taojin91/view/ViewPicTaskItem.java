/*
 * One page of the picture viewer. setWH sets the ImageView's size and setPic sets its bitmap,
 * stretched with FIT_XY. A click on the item's ui_view_pic_example_layout goes to an
 * ItemMissClickListener that holds the owning ViewPicTaskExample.
 */
package com.zenvinix.taojin91.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvinix.taojin91.R;

public class ViewPicTaskItem extends RelativeLayout {

	private ImageView imageView;

	public ViewPicTaskItem(Context context, ViewPicTaskExample example) {
		super(context);
		LayoutInflater factory = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.include_view_pic_task_item, this);
		imageView = (ImageView) findViewById(R.id.ui_view_pic_task_item_image);
		((RelativeLayout) findViewById(R.id.ui_view_pic_example_layout)).setOnClickListener(new ItemMissClickListener(this,example));
	}

	public void setPic(Bitmap pic) {
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(pic);
	}

	/**
	 * Takes the height first, then the width, in the order ViewPicTaskExample.sizeItem passes
	 * them.
	 */
	public void setWH(int h,int w) {
		RelativeLayout.LayoutParams paras = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
		paras.height = h;
		paras.width = w;
		imageView.setLayoutParams(paras);
	}
	
	

}
