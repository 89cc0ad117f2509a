package com.zenvinix.taojin91.view;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class ShareItemImageCallback extends ImageLoadCallbackAdapter {
	final ViewAppShareItem item;

	ShareItemImageCallback(ViewAppShareItem item) {
		this.item = item;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, int w, int pos) {
		if (bitmap != null) {
			item.iconView.setImageBitmap(bitmap);
		}
	}
}
