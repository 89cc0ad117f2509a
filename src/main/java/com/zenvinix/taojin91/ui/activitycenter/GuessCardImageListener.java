/*
 * Receives the big-prize image. A null bitmap is ignored. Otherwise the bitmap is stored on the
 * guess card, shown in its prize icon, and given to the last page item when there is at least one
 * page, so that page can draw it too.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class GuessCardImageListener extends ImageLoadCallbackAdapter {

	final ActivityGuessCard guessCard;

	GuessCardImageListener(ActivityGuessCard guessCard) {
		this.guessCard = guessCard;
	}

	@Override
	public final void imageLoaded(Bitmap bitmap, int orientation, int corners) {
		if (bitmap != null) {
			this.guessCard.bigPrizeBitmap = bitmap;
			this.guessCard.bigPrizeIcon.setImageBitmap(bitmap);
			if (this.guessCard.pageItems != null
					&& this.guessCard.pageCount != 0) {
				((GuessPageItem) this.guessCard.pageItems.get(this.guessCard.pageCount -1 )).setPrizePic();
			}
		}
	}

}
