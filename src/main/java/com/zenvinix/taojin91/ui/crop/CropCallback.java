package com.zenvinix.taojin91.ui.crop;

/**
 * Receives the picture that PicSelectHelper took, picked or cut; result.index is the slot the
 * caller asked for.
 */
public abstract class CropCallback {
	public abstract void onCropResult(CropResult result);
}
