/*
 * Puts loaded bitmaps into the task hall adapter's banner views. A type 0 bitmap with index 0 goes
 * to the header's center image, and index 1 goes to the footer icon. Null bitmaps are ignored, as
 * are other types or indexes and holders that reset() has cleared.
 */
package com.zenvinix.taojin91.ui.taskhall;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class AdapterImageCallback extends
		com.zenvinix.taojin91.image.ImageLoadCallbackAdapter {
	final TaskHallAdapter adapter;

	AdapterImageCallback(TaskHallAdapter adapter) {
		this.adapter = adapter;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public final void imageLoaded(Bitmap bmp, int type, int index) {
		if (bmp == null) {
			return;
		}
		if (type == 0) {
			if (index == 0) { // header
				if (adapter.headerHolder == null
						|| adapter.headerHolder.centerIcon == null)
					return;
				adapter.headerHolder.centerIcon.setBackgroundDrawable(new BitmapDrawable(
						bmp));
			} else if (index == 1) { // footer
				if (adapter.footerHolder == null
						|| adapter.footerHolder.icon == null)
					return;
				adapter.footerHolder.icon.setBackgroundDrawable(new BitmapDrawable(
						bmp));
			}
		}
	}
}
