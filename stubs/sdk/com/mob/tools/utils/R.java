// Stand-in for the Mob tools of ShareSDK (com.mob.tools.utils.R): the cache folder for share images.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {

	/** The app's cache folder, or a named folder inside it, ending with a separator. */
	public static String getCachePath(Context context, String category) {
		File dir = category == null ? context.getCacheDir() : new File(context.getCacheDir(), category);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
