/*
 * Image loader callback bound to one RewardItemHolder. A bitmap is shown in the holder's icon,
 * stretched with FIT_XY, only when status and position are both 0 and the bitmap is not null.
 */
package com.zenvinix.taojin91.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class ImageLoadCallback extends ImageLoadCallbackAdapter {
	final RewardItemHolder holder;

	ImageLoadCallback(RewardItemHolder rewardItemHolder) {
		this.holder = rewardItemHolder;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, int status, int position) {
		if (status == 0 && position == 0 && bitmap != null) {
			holder.iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.iconImage.setImageBitmap(bitmap);
		}
	}
}
