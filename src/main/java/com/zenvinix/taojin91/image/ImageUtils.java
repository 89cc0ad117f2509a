/*
 * Static helpers that put cached bitmaps into ImageViews, plus a loader that reads memory first
 * and then disk, on the calling thread. The show methods look up BitmapCache by URL and type and
 * fall back to a placeholder. They leave the URL in the view's tag while a placeholder is shown
 * and set the tag to null once a real bitmap is shown.
 */
package com.zenvinix.taojin91.image;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.BitmapLoader;

public abstract class ImageUtils {

	/**
	 * isNeedCache is the cache type: 0 decodes the full file, a positive value decodes a sampled
	 * one, and a negative value never decodes from disk. The memory cache is keyed by URL and the
	 * file by getCachePath, and only a bitmap that decodes is stored.
	 */
	public static Bitmap loadBitmap(String url, int isNeedCache) {
		String key = ImageLoader.getCachePath(url);
		Bitmap bitmap = BitmapCache.getInstance().getBitmap(url, isNeedCache);
		if (bitmap == null && ImageLoader.fileExists(key)) {
			if (isNeedCache == 0) {
				BitmapLoader.getInstance();
				bitmap = BitmapLoader.decodeFile(key);
			} else if (isNeedCache > 0) {
				BitmapLoader.getInstance();
				bitmap = BitmapLoader.decodeSampled(key, isNeedCache);
			}
			if (bitmap != null)
				BitmapCache.getInstance().putBitmap(bitmap, url, isNeedCache);
		}
		return bitmap;
	}

	/**
	 * Queues a ViewGroupRunnable on the layout's message queue; a null layout is ignored.
	 */
	public static void postLayout(ViewGroup layout) {
		if (layout != null)
			layout.post(new ViewGroupRunnable(layout));
	}

	/**
	 * Checks only the type-0 memory entry and never reads disk. A real bitmap is center-cropped
	 * and the placeholder stretched; if getDefaultDrawable gives null, the view is cleared.
	 */
	public static void showImage(ImageView img, String url) {
		if (img != null && url != null && url.length() > 0) {
			Bitmap bitmap = BitmapCache.getInstance().getBitmap(url, 0);
			if (bitmap != null) {
				img.setVisibility(View.VISIBLE);
				img.setScaleType(ScaleType.CENTER_CROP);
				img.setImageBitmap(bitmap);
				img.setTag(null);
			} else {
				img.setVisibility(View.VISIBLE);
				img.setScaleType(ScaleType.FIT_XY);
				img.setImageDrawable(BitmapCache.getInstance().getDefaultDrawable());
				img.setTag(url);
			}
		} else if (img != null) {
			img.setVisibility(View.VISIBLE);
			img.setImageDrawable(AppConfig.appContext.getResources().getDrawable(R.drawable.maoliao_pic_default));
		}
	}

	/**
	 * A defaultHolder equal to maoliao_pic_default selects the nine-patch placeholder, 0 clears
	 * the image, and any other value is loaded as a resource id; only memory is consulted.
	 */
	public static void showImageWithPlaceholder(ImageView img, String url, int defaultCache, int defaultHolder) {
		if (img != null && url != null && url.length() > 0) {
			Bitmap bitmap = BitmapCache.getInstance().getBitmap(url, defaultCache);
			if (bitmap != null) {
				img.setVisibility(View.VISIBLE);
				img.setScaleType(ScaleType.FIT_XY);
				img.setImageBitmap(bitmap);
				img.setTag(null);
			} else {
				img.setVisibility(View.VISIBLE);
				if (defaultHolder == R.drawable.maoliao_pic_default) {
					img.setImageDrawable(BitmapCache.getInstance().getDefaultDrawable());
				} else if (defaultHolder == 0)
					img.setImageBitmap(null);
				else {
					img.setImageDrawable(AppConfig.appContext.getResources().getDrawable(defaultHolder));
				}
				img.setTag(url);
			}
		} else {
			// With no URL, the same choice applies, but the resource drawable is used instead of
			// the nine-patch and the tag is not touched.
			if(defaultHolder == R.drawable.maoliao_pic_default){
				img.setVisibility(View.VISIBLE);
				img.setImageDrawable(AppConfig.appContext.getResources().getDrawable(R.drawable.maoliao_pic_default));
			} else {
				img.setVisibility(View.VISIBLE);
				if(defaultHolder == 0){
					img.setImageBitmap(null);
				} else {
					img.setImageDrawable(AppConfig.appContext.getResources().getDrawable(defaultHolder));
				}
			}
		}
	}

	/**
	 * Like showImageWithPlaceholder, but on a memory miss it decodes from disk at once; here a
	 * defaultHolder of 0 has no special case.
	 */
	public static void showImageWithCache(ImageView img, String url, int defaultCache, int defaultHolder) {
		if (img != null && url != null && url.length() > 0) {
			Bitmap bitmap = BitmapCache.getInstance().getBitmap(url, defaultCache);
			if (bitmap != null) {
				img.setVisibility(View.VISIBLE);
				img.setScaleType(ScaleType.FIT_XY);
				img.setImageBitmap(bitmap);
				img.setTag(null);
			} else {
				// This decode runs on the calling thread, usually the UI thread.
				bitmap = loadBitmap(url, defaultCache);
				if (bitmap != null) {
					img.setVisibility(View.VISIBLE);
					img.setScaleType(ScaleType.FIT_XY);
					img.setImageBitmap(bitmap);
					img.setTag(null);
				} else {
					img.setVisibility(View.VISIBLE);
					if (defaultHolder == R.drawable.maoliao_pic_default)
						img.setImageDrawable(BitmapCache.getInstance().getDefaultDrawable());
					else
						img.setImageDrawable(AppConfig.appContext.getResources().getDrawable(defaultHolder));
					img.setTag(url);
				}
			}
		}else {
			if(defaultHolder == R.drawable.maoliao_pic_default){
				img.setVisibility(View.VISIBLE);
				img.setImageDrawable(AppConfig.appContext.getResources().getDrawable(R.drawable.maoliao_pic_default));
			} else {
				img.setVisibility(View.VISIBLE);
				img.setImageDrawable(AppConfig.appContext.getResources().getDrawable(defaultHolder));
			}
		}
	}

	/**
	 * Has no implementations; every other member is static.
	 */
	public abstract void release();
}
