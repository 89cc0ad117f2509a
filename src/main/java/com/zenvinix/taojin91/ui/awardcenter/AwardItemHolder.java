/*
 * Holds the views of one award grid row. Through release, it reloads the first and second images
 * from URL strings stored in those image views' tags. imageTags carries the request id at index 0
 * and the image indexes at 1 and 2. ImageLoader receives these values, and AwardItemImageCallback
 * matches them again to pick the view that gets each bitmap.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinix.taojin91.image.ImageLoadCallback;
import com.zenvinix.taojin91.image.ImageLoader;
import com.zenvinix.taojin91.image.ImageUtils;

final class AwardItemHolder extends ImageUtils {

	AwardItemHolder(AwardGridAdapter a){
		this.adapter = a;
	}

	@Override
	public final void release(){
		// A tag is loaded only when it is a String containing "http"; any other tag leaves the
		// image untouched.
		if (firstImage != null && firstImage.getTag() instanceof String){
			String url = firstImage.getTag().toString();
			if (url.indexOf("http") != -1){
				ImageLoader.getInstance().loadImage(this.adapter.itemWidth, url, this.imageTags[0], this.imageTags[1], this.imageCallback);
			}		
		}
		// The second image is requested only when its index in imageTags[2] is positive; zero or
		// less skips it.
		if (this.imageTags[2] > 0 && this.secondImage != null && secondImage.getTag() instanceof String){
			String url = secondImage.getTag().toString();
			if (url.indexOf("http") != -1){
				ImageLoader.getInstance().loadImage(this.adapter.itemWidth, url, this.imageTags[0], this.imageTags[2],this.imageCallback );
			}		
		}
	}

	ImageLoadCallback imageCallback = new AwardItemImageCallback(this);
	ImageView firstImage;
	TextView titleText;
	TextView subtitleText;
	TextView priceText;
	Button firstButton;
	RelativeLayout firstContainer;
	ImageView secondImage;
	TextView secondTitleText;
	TextView secondSubtitleText;
	RelativeLayout secondContainer;
	Button secondButton;
	ImageView thirdImage;
	ImageView fourthImage;
	TextView thirdTitleText;
	TextView thirdSubtitleText;
	/**
	 * Must hold at least three entries before release or the image callback runs.
	 */
	int[] imageTags;
	final AwardGridAdapter adapter;
}
