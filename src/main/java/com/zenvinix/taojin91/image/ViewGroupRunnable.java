package com.zenvinix.taojin91.image;

import android.view.ViewGroup;

/**
 * Posted by ImageUtils.postLayout: each child whose tag is an ImageUtils holder loads the images
 * that it still waits for.
 */
final class ViewGroupRunnable implements Runnable {
	private final ViewGroup layout;

	ViewGroupRunnable(ViewGroup layout) {
		this.layout = layout;
	}

	public final void run() {
		for (int i = 0; i < layout.getChildCount(); i++) {
			Object tag = layout.getChildAt(i).getTag();
			if (tag instanceof ImageUtils) {
				((ImageUtils) tag).release();
			}
		}
	}
}
