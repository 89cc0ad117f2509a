package com.zenvinix.taojin91.ui.awardcenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

/** Puts the loaded app icon into the detail screen's app row. */
final class AwardDetailsImageCallback extends ImageLoadCallbackAdapter {

	AwardDetailsImageCallback(AwardDetailsActivity a) {
		super();
		this.activity = a;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, int id, int index) {
		if (bitmap != null) {
			this.activity.headerImage.setImageBitmap(bitmap);
		}
	}

	final AwardDetailsActivity activity;
}
