/*
 * A soft reference to a cached bitmap that also keeps its map key, so BitmapCache can remove the
 * entry once the reference is enqueued.
 */
package com.zenvinix.taojin91.image;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

final class BitmapRef extends SoftReference<Bitmap> {
	final BitmapCache cache;
	String key = "null";

	public BitmapRef(BitmapCache cache, Bitmap bitmap, ReferenceQueue queue, String key) {
		super(bitmap, queue);
		this.cache = cache;
		this.key = key;
	}
}
