/*
 * Entry point for background image loads and uploads. loadImage maps the URL to a cache file and
 * tries memory and disk through ImageUtils. On a hit it posts the bitmap at once; otherwise it
 * marks the URL pending and hands a DownloadTask to an eight-thread pool. The notifiers remove the
 * URL from pendingUrls, and while it is there, further requests for it are dropped with no
 * callback. getInstance must run before loadImage, since it creates pendingUrls.
 */
package com.zenvinix.taojin91.image;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.zenvinix.taojin91.util.DeviceUtils;

public final class ImageLoader {
	private static ImageLoader instance = null;
	private static final String cacheDir = DeviceUtils.getCacheDirectory() + '/';
	private ExecutorService executor = Executors.newFixedThreadPool(8);
	/**
	 * Created with no Looper argument, so it binds to the thread that first calls getInstance.
	 */
	final Handler handler = new Handler();
	static ArrayList<String> pendingUrls = null;

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
			pendingUrls = new ArrayList<String>();
		}
		return instance;
	}

	/**
	 * Example: ".../img/abc.jpg" gives cacheDir + "abc", while "app.apk" keeps its extension. A
	 * last segment with no dot is used whole, and null or empty input gives "".
	 */
	public static String getCachePath(String url) {
		if (url != null && url.length() > 0) {
			if (!url.endsWith(".apk"))
				return cacheDir + url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf('.') > url.lastIndexOf("/") ? url.lastIndexOf('.') : url.length());

			return cacheDir + url.substring(url.lastIndexOf("/") + 1, url.length());
		}
		return "";
	}

	public static boolean fileExists(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	public final void loadImage(int w, String url, int i, int j, ImageLoadCallback listener) {
		// A URL that is already downloading is ignored, so this listener gets no callback for it.
		if (!pendingUrls.contains(url)) {
			String name = getCachePath(url);
			if (name.length() == 0)
				return;

			// w acts as the cache type: 0 for a full decode, positive for a sampled one.
			Bitmap bitmap = ImageUtils.loadBitmap(url, w);
			if (bitmap != null) {
				handler.post(new ImageLoadedNotifier(this, i, j, listener, bitmap));
			} else {
				pendingUrls.add(url);
				executor.submit(new DownloadTask(this, w, url, name, i, j, listener));
			}
		}
	}

	/**
	 * Missing files are replaced with "" in the caller's own list, so UploadTask skips them while
	 * the other files keep their indices.
	 */
	public final void uploadFiles(Map<String, String> params, List<String> files, String url, int requestId,
			UploadCallback callback) {
		for (String file : files) {
			File file1 = new File(file);
			if (!file1.exists())
				files.set(files.indexOf(file), "");
		}
		executor.submit(new UploadTask(this, params, files, url, requestId, callback));
	}
}
