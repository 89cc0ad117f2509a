/*
 * Receives load results; the two ints are the index and position given to ImageLoader.loadImage.
 */
package com.zenvinix.taojin91.image;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
	void imageLoaded(Bitmap bitmap, int w, int h);
	void OnFailed(int w, int h, int e);
	void OnProgress(int w, int h, int p);
}
