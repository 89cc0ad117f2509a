package com.zenvinix.taojin91.ui.awardcenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

/** Shows the award's picture in the banner, scaled to the screen width at its own ratio. */
final class AwardImageCallback extends ImageLoadCallbackAdapter {

	AwardImageCallback(AwardDetailsActivity a) {
		super();
		this.activity = a;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, int id, int index) {
		if (bitmap != null) {
			this.activity.bannerImage.setImageBitmap(bitmap);
			this.activity.adjustBannerHeight(bitmap.getHeight(), bitmap.getWidth());
		}
	}

	final AwardDetailsActivity activity;
}
