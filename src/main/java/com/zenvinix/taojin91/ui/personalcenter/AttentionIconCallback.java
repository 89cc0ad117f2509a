package com.zenvinix.taojin91.ui.personalcenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

/** Shows the account's icon once loaded; a null bitmap keeps the layout's image. */
final class AttentionIconCallback extends ImageLoadCallbackAdapter {
	final AttentionItem item;

	AttentionIconCallback(AttentionItem item) {
		this.item = item;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, int i, int j) {
		if (bitmap != null) {
			item.icon.setImageBitmap(bitmap);
		}
	}
}
