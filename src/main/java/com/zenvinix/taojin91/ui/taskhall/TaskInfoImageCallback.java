/*
 * Puts loaded bitmaps into the task detail: type 0 fills the holder's single icon, and type 1
 * fills the iconViews entry at index. Null bitmaps are ignored, and images are stretched to fit
 * the view.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class TaskInfoImageCallback extends com.zenvinix.taojin91.image.ImageLoadCallbackAdapter {
	final TaskInfoHolder holder;

	TaskInfoImageCallback(TaskInfoHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void imageLoaded(Bitmap bmp, int type, int index) {
		if (type == 0) {
			if (bmp != null) {
				holder.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.iconView.setImageBitmap(bmp);
			}
		}
		if ((type == 1) && (bmp != null) && (holder.iconViews != null)) {
			ImageView iv = (ImageView) holder.iconViews.get(index);
			if (iv != null) {
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageBitmap(bmp);
			}
		}
	}
}
