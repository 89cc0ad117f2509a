package com.zenvinix.taojin91.ui.crop;

import android.graphics.Bitmap;

/**
 * A taken, picked or cut picture: status 1 when bitmap holds it and path names the saved file,
 * 0 when it could not be read or saved.
 */
public class CropResult {
	public int index;
	public int status;
	public String path;
	public String sourcePath;
	public Bitmap bitmap;

	public final void release() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}
}
