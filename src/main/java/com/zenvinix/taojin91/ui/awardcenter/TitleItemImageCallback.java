/*
 * Puts a loaded icon into its tab title and asks the tab center to refresh the current tab. It
 * handles only id 0, the id that setData requests with.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class TitleItemImageCallback extends ImageLoadCallbackAdapter {

	TitleItemImageCallback(ViewAwardTypeTitleItem i){
		super();
		this.titleItem = i;
	}
	
	@Override
	public final void imageLoaded(Bitmap bitmap, int id, int index){
		if (id == 0 && id == 0){
			this.titleItem.iconView.setImageBitmap(bitmap);
			this.titleItem.tabCenter.refreshCurrentTab();
		}
	}
	
	final ViewAwardTypeTitleItem titleItem;
}
