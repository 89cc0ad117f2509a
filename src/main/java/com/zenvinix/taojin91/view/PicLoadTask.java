/*
 * Starts image loads for a task's pictures and tags each with its list index, so the callback can
 * place the bitmap.
 */
package com.zenvinix.taojin91.view;

import android.text.TextUtils;

import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.data.Pic;
import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;

import java.util.List;

final class PicLoadTask extends ImageUtils {
	public List<Pic> pics;
	ImageLoadCallback loadListener;
	final ViewPicTaskExample example;

	PicLoadTask(ViewPicTaskExample example) {
		this.loadListener = new PicImageLoadCallback(this);
		this.example = example;
	}

	/**
	 * Starts one load per picture whose Url is non-empty and contains "http". The width passed is
	 * the smaller of the picture width and the screen width, so 1080 on a 720 px screen gives 720.
	 * The index i becomes the callback's position. Does nothing when pics is null.
	 */
	public final void release() {
		if (this.pics != null) {
			for (int i = 0; i < this.pics.size(); i++) {
				if (!TextUtils.isEmpty(this.pics.get(i).Url)
						&& this.pics.get(i).Url.indexOf("http") != -1) {
					ImageLoader.getInstance().loadImage(
							this.pics.get(i).Width < AppConfig.screenWidth ? this.pics
									.get(i).Width : AppConfig.screenWidth,
							this.pics.get(i).Url, 0, i, this.loadListener);
				}
			}
		}
	}
}
