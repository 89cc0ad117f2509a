package com.zenvinix.taojin91.ui.crop;

import android.net.Uri;

/**
 * What PicSelectHelper is to do with a picture. requestId comes back in CropResult.index; the picture
 * is scaled to maxSize on its longer side and saved as saveFileName under the cache folder, at
 * most limitKB large. needCrop sends it through ImgCutActivity first; checkScreenSize accepts only
 * screenshots of this screen. mode (1 camera, 2 gallery, 3 cut) and outputUri are the helper's.
 */
public class CropOptions {
	public int requestId;
	public int mode;
	public boolean needCrop;
	public boolean checkScreenSize;
	public int maxSize;
	public int limitKB = 200;
	public String saveFileName;
	public Uri outputUri;
}
