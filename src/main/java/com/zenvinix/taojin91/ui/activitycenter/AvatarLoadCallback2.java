/*
 * Shows a downloaded avatar in the header row of the order detail list, but only if the holder
 * still shows the row that asked for it.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class AvatarLoadCallback2 extends ImageLoadCallbackAdapter {
	final DetailHeaderHolder holder; 
	AvatarLoadCallback2(DetailHeaderHolder holder) {
		this.holder = holder;
	}

	@Override
	public void imageLoaded(Bitmap bitmap, int tag, int position) {
		// A recycled holder gets a new position, so a result tagged with an older row is dropped,
		// and a null bitmap leaves the current image in place.
		if (tag == holder.position && bitmap != null) {
			holder.avatar.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.avatar.setVisibility(View.VISIBLE);
			holder.avatar.setImageBitmap(bitmap);
		}
	}
}
