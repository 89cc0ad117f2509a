/*
 * Keeps decoded bitmaps in one process-wide map, keyed by URL plus type. Each bitmap is held
 * through a soft reference, so the collector may reclaim it under memory pressure. Cleared
 * references land on a shared queue, and putBitmap drains that queue before it stores anything, so
 * stale keys go away only when a new bitmap is added. Until then getBitmap can return null for a
 * key that is still in the map.
 */
package com.zenvinix.taojin91.image;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.lang.ref.ReferenceQueue;
import java.util.Hashtable;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.BitmapLoader;

public final class BitmapCache {
	private static BitmapCache instance = null;

	private Hashtable<String, BitmapRef> cache = new Hashtable<String, BitmapRef>();
	/**
	 * Receives each BitmapRef after its bitmap has been cleared, which lets putBitmap find the key
	 * to drop.
	 */
	private ReferenceQueue<Bitmap> queue = new ReferenceQueue<Bitmap>();

	public static String defaultImageName = "loading_def.png";

	private BitmapCache() {
	}

	public static BitmapCache getInstance() {
		if (instance == null)
			instance = new BitmapCache();
		return instance;
	}

	/**
	 * Example: url "a.png" with type 2 gives "a.png_2", so one URL can hold several decodings side
	 * by side.
	 */
	private static String buildKey(String url, int bitmapType) {
		return url + "_" + bitmapType;
	}

	public final Bitmap getBitmap(String key, int bitmapType) {
		key = buildKey(key, bitmapType);
		BitmapRef ref = cache.get(key);
		if (ref != null)
			return ref.get();
		return null;
	}

	public final void putBitmap(Bitmap bitmap, String key, int bitmapType) {
		// drop entries whose bitmaps were already collected
		while (true) {
			// poll does not block, so the loop ends as soon as no cleared reference is waiting.
			BitmapRef btmapRef = (BitmapRef) queue.poll();
			if (btmapRef != null)
				cache.remove(btmapRef.key);
			else
				break;
		}

		key = buildKey(key, bitmapType);
		if (cache.containsKey(key))
			cache.remove(key);
		cache.put(key, new BitmapRef(this, bitmap, queue, key));
	}

	@SuppressWarnings("deprecation")
	public final NinePatchDrawable getDefaultDrawable() {
		Bitmap bitmap = null;
		// The placeholder uses the bare name, without a type suffix, and buildKey keys always end
		// in "_" and a number, so the two never clash.
		BitmapRef bref = cache.get(defaultImageName);
		if (bref != null) {
			bitmap = bref.get();
		}

		if (bitmap == null) {
			bitmap = BitmapLoader.getInstance().loadDefaultBitmap();
			if (bitmap != null)
				cache.put(defaultImageName, new BitmapRef(this, bitmap, queue, defaultImageName));
		}

		// Wraps the bitmap's own nine-patch chunk with empty padding; returns null if decoding
		// failed or no context is set.
		if (bitmap != null && AppConfig.appContext != null)
			return new NinePatchDrawable(AppConfig.appContext.getResources(), bitmap, bitmap.getNinePatchChunk(),
					new Rect(), null);
		return null;
	}
}
