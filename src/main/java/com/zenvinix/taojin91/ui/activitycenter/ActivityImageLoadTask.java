package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;

import java.util.List;

/**
 * Holder of a comment row of ActivityDetailAdapter: the author's avatar (bannerImage), name,
 * time and text, up to three pictures, the praise button (descView) with its count, and the
 * good-comment mark. release() requests the images that still wait for their file.
 */
final class ActivityImageLoadTask extends ImageUtils {
	final ActivityDetailAdapter adapter;
	TextView titleView;
	TextView subtitleView;
	TextView dateView;
	ImageView bannerImage;
	List<ImageView> imageViews;
	LinearLayout container;
	ImageView iconImage;
	ImageView thumbImage;
	TextView nameView;
	TextView descView;
	int position;

	ActivityImageLoadTask(ActivityDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void release() {
		// slot 3 is the avatar, 0 to 2 the pictures
		load(bannerImage, 72, 3);
		for (int i = 0; i < imageViews.size(); i++) {
			load(imageViews.get(i), 0, i);
		}
	}

	private void load(ImageView image, int size, int slot) {
		if (image != null && image.getTag() instanceof String
				&& ((String) image.getTag()).indexOf("http") != -1) {
			ImageLoader.getInstance().loadImage(size, (String) image.getTag(), position, slot,
					new ImageLoadCallbackAdapter() {
						@Override
						public void imageLoaded(Bitmap bitmap, int row, int slot) {
							if (row == position && bitmap != null) {
								ImageView view = slot == 3 ? bannerImage : imageViews.get(slot);
								view.setScaleType(ImageView.ScaleType.FIT_XY);
								view.setVisibility(View.VISIBLE);
								view.setImageBitmap(bitmap);
							}
						}
					});
		}
	}
}
