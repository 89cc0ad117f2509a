/*
 * View holder for the activity body row, holding the text view, the three picture views, their
 * computed widths and the row position. Its release override walks the picture views. For each
 * whose tag is a string containing "http", it asks ImageLoader to load that address at the stored
 * width, and ContentImageCallback shows the result.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;

import java.util.List;

final class ContentViewHolder extends ImageUtils {
	final ActivityDetailAdapter adapter;
	public List<ImageView> imageViews;
	public int[] imageWidths;
	public int position;
	public TextView textView;
	ImageLoadCallback imageCallback = new ContentImageCallback(this);

	ContentViewHolder(ActivityDetailAdapter activitydetailadapter) {
		super();
		adapter = activitydetailadapter;
	}

	@Override
	public final void release() {
		if (imageViews == null)
			return;
		for (int i = 0; i < imageViews.size(); i++) {
			ImageView image = imageViews.get(i);
			if (image != null && (image.getTag() instanceof String)
					&& image.getTag().toString().indexOf("http") != -1)
				ImageLoader.getInstance().loadImage(imageWidths[i],
						image.getTag().toString(), position, i, imageCallback);
		}
	}
}
