package com.zenvinix.taojin91.uls;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;
import com.zenvinix.taojin91.util.DeviceUtils;

/**
 * The lock screen's ad pictures: fetched ahead into the image loader's files, then read from
 * memory or from those files. An ad shows only once its picture is here.
 */
public final class ImageCache {
	private static ImageCache instance;

	public static ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/** The picture of an address, or null while it has not been fetched. */
	public static Bitmap getBitmap(String url) {
		return ImageUtils.loadBitmap(url, 0);
	}

	public final Bitmap get(String url) {
		return getBitmap(url);
	}

	/** The image folder is made where it is missing (the storage may have come since the start). */
	public final void init() {
		DeviceUtils.getCacheDirectory();
	}

	public final void preload(String url) {
		if (!TextUtils.isEmpty(url) && getBitmap(url) == null) {
			ImageLoader.getInstance().loadImage(0, url, 0, 0, new ImageLoadCallbackAdapter());
		}
	}
}
