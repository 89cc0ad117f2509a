/*
 * Puts a loaded avatar into a comment row, ignoring any result whose tag no longer matches the
 * holder's position and any null bitmap.
 */
package com.zenvinix.taojin91.ui.activitycenter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zenvinix.taojin91.image.ImageLoadCallbackAdapter;

final class CommentAvatarLoadCallback extends ImageLoadCallbackAdapter {
	final CommentItemHolder holder; 
	CommentAvatarLoadCallback(CommentItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public void imageLoaded(Bitmap bitmap, int tag, int position) {
		// getView gives a recycled holder a new position, so a load started for an earlier row
		// fails this check.
		if (tag == holder.position && bitmap != null) {
			holder.avatar.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.avatar.setVisibility(View.VISIBLE);
			holder.avatar.setImageBitmap(bitmap);
		}
	}
}
