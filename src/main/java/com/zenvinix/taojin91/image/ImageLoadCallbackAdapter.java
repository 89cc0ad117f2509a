/*
 * Empty versions of every ImageLoadCallback method, so a subclass overrides only the ones it
 * needs.
 */
package com.zenvinix.taojin91.image;

import android.graphics.Bitmap;

public class ImageLoadCallbackAdapter implements ImageLoadCallback{
	
	@Override
	public void imageLoaded(Bitmap bitmap, int i, int j) {
		
	}

	@Override
	public void OnFailed(int w, int h, int e) {
		
	}

	@Override
	public void OnProgress(int w, int h, int p) {
		
	}

}
