/*
 * Places a loaded bitmap into the holder's first or second image view. The request id must equal
 * imageTags[0], and the index must match imageTags[1] or imageTags[2].
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class AwardItemImageCallback extends ImageLoadCallbackAdapter {	
	
	AwardItemImageCallback(AwardItemHolder h){
		super();
		this.holder = h;
	}
	
	@Override
	public final void imageLoaded(Bitmap bitmap, int id, int index){
		// A bitmap with a different id, or an index matching neither slot, is dropped.
		if (id == this.holder.imageTags[0]){
			if (index == this.holder.imageTags[1]){
				this.holder.firstImage.setImageBitmap(bitmap);
			}
			else if (index == this.holder.imageTags[2]){
				this.holder.secondImage.setImageBitmap(bitmap);
			}
		}
	}
	
	final AwardItemHolder holder;
}
