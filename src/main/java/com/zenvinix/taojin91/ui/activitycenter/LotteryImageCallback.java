package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

/** Puts a loaded prize picture into its slot, whose number comes back as the second index. */
final class LotteryImageCallback extends ImageLoadCallbackAdapter {
	final LotteryActivity activity;

	LotteryImageCallback(LotteryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, int index, int slot) {
		if (bitmap != null && slot >= 0 && slot < 12) {
			activity.prizeImages[slot].setImageBitmap(bitmap);
		}
	}
}
