/*
 * Delivers a bitmap that loadImage found without downloading. Because it is posted to the handler,
 * the listener is called on the handler thread even for a cache hit.
 */
package com.zenvinix.taojin91.image;

import android.graphics.Bitmap;

public final class ImageLoadedNotifier implements Runnable {
	final ImageLoader outer;
	private ImageLoadCallback listener;
	private Bitmap bitmap;
	private int index;
	private int count;

	/**
	 * index and count carry loadImage's i and j.
	 */
	public ImageLoadedNotifier(ImageLoader outer, int index, int count, ImageLoadCallback listener, Bitmap bitmap) {
		this.outer = outer;
		this.index = index;
		this.count = count;
		this.listener = listener;
		this.bitmap = bitmap;
	}

	public final void run() {
		if (bitmap != null)
			listener.imageLoaded(bitmap, index, count);
	}
}
