package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

/** Shows the big prize's picture on the result once it has loaded. */
final class GuessResultImageListener extends ImageLoadCallbackAdapter {
	final GuessResultView view;

	GuessResultImageListener(GuessResultView view) {
		this.view = view;
	}

	@Override
	public void imageLoaded(Bitmap bitmap, int index, int type) {
		if (bitmap != null) {
			view.prizeImage.setImageBitmap(bitmap);
		}
	}
}
