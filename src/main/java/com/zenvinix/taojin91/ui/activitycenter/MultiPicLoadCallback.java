/*
 * Shows one loaded picture in the header row's picture views, choosing the view by the index the
 * load was started with.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class MultiPicLoadCallback extends ImageLoadCallbackAdapter {
	final DetailHeaderHolder holder; 
	MultiPicLoadCallback(DetailHeaderHolder holder) {
		this.holder = holder;
	}

	@Override
	public void imageLoaded(Bitmap bitmap, int tag, int position) {
		// The index must be 0 to 2, matching the three views the adapter creates. A stale row tag,
		// an index out of range or a null bitmap leaves the view as it was.
		if (tag == holder.position && position >= 0 && position < 3) {
			if (bitmap != null) {
			    holder.picViews.get(position).setScaleType(ImageView.ScaleType.FIT_XY);
				holder.picViews.get(position).setVisibility(View.VISIBLE);
				holder.picViews.get(position).setImageBitmap(bitmap);
			}
		}
	}
}
