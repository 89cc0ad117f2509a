package com.zenvinix.taojin91.ui.awardcenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

/**
 * Sets a loaded bitmap on the activity's item icon at position id, skipping null bitmaps. The id
 * must be a valid index into itemIcons.
 */
final class ConvertZfbImageCallback extends ImageLoadCallbackAdapter {

	ConvertZfbImageCallback(ActivityConvertZfb a){
		super();
		this.activity = a;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, int id, int index){
		if (bitmap != null){
			activity.itemIcons[id].setImageBitmap(bitmap);
		}
	}

	final ActivityConvertZfb activity;
}
