/*
 * Sets a loaded bitmap on the activity's tab icon at position id, ignoring null bitmaps. The id
 * must be a valid index into tabIcons.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class CftImageCallback extends ImageLoadCallbackAdapter {

	CftImageCallback(ActivityConvertCft a){
		super();
		this.activity = a;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, int id, int index){
		if (bitmap != null){
			activity.tabIcons[id].setImageBitmap(bitmap);
		}
	}

	final ActivityConvertCft activity;
}
