package com.zenvinix.taojin91.uls;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

/** The ad task's picture under the page arrived: it shows at the screen's width. */
final class BrowserPicLoadCallback extends ImageLoadCallbackAdapter {
	final LockTaskWeb web;

	BrowserPicLoadCallback(LockTaskWeb web) {
		this.web = web;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, int i, int j) {
		web.setBrowserImageSize(bitmap.getHeight(), bitmap.getWidth());
		web.browserImage.setImageBitmap(bitmap);
		web.statusTracker.trackBrowserPic(web.adItem.browserSpecific.taojinId);
	}
}
