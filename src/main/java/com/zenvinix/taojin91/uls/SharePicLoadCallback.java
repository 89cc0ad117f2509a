package com.zenvinix.taojin91.uls;

import android.graphics.Bitmap;

import com.mob.tools.utils.R;
import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;
import com.zenvinix.taojin91.util2.Utils;

/** The share picture arrived: kept in the share cache under its name, the WeChat share goes on. */
final class SharePicLoadCallback extends ImageLoadCallbackAdapter {
	final LockTaskWeb web;
	private final String picName;
	private final int platType;

	SharePicLoadCallback(LockTaskWeb web, String picName, int platType) {
		this.web = web;
		this.picName = picName;
		this.platType = platType;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, int i, int j) {
		web.sharePicPath = R.getCachePath(web.getApplicationContext(), null) + picName;
		Utils.compressBitmapToFile(web.sharePicPath, bitmap, 200);
		web.showWechatShare(platType, web.adItem.browserSpecific.shareContent, web.shareUrl, web.sharePicPath);
	}

	@Override
	public final void OnFailed(int w, int h, int e) {
		web.showWechatShare(platType, web.adItem.browserSpecific.shareContent, web.shareUrl, "");
	}
}
