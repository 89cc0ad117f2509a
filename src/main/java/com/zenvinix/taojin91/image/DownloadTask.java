/*
 * Runs on ImageLoader's thread pool. It downloads the URL to its local path unless that file
 * already exists, then decodes it through BitmapCache and BitmapLoader and posts either the
 * success or the failure runnable to the loader's handler. The progress, success and failure
 * runnables read this task's fields (progress, bitmap, index, position, listener) when they run on
 * the handler thread.
 */
package com.zenvinix.taojin91.image;

import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.zenvinix.taojin91.storage.BitmapLoader;

final class DownloadTask implements Runnable {
	final ImageLoader loader;
	int progress;
	Runnable progressTask;
	public Runnable successTask;
	public Runnable failTask;

	/**
	 * 0 decodes the full file, a positive value is passed to decodeSampled, and a negative value
	 * skips decoding.
	 */
	private int type;
	int index;
	int position;
	String url;
	private String localPath;
	ImageLoadCallback listener;
	Bitmap bitmap;

	/**
	 * name is the local cache path; i and j are handed back to the listener unchanged, as index
	 * and position.
	 */
	public DownloadTask(ImageLoader loader, int type, String url, String name, int i, int j, ImageLoadCallback listener) {
		this.loader = loader;
		progressTask = new ProgressNotifier(this);
		successTask = new SuccessNotifier(this);
		failTask = new FailureNotifier(this);
		this.type = type;
		index = i;
		position = j;
		this.url = url;
		localPath = name;
		this.listener = listener;
		bitmap = null;
	}

	@SuppressWarnings("deprecation")
	private void loadBitmap() {
		if (type == 0) {
			// The memory cache is checked first, because ImageUtils.loadBitmap or another task may
			// already have decoded this URL and type.
			bitmap = BitmapCache.getInstance().getBitmap(url, type);
			if (bitmap == null) {
				BitmapLoader.getInstance();
				bitmap = BitmapLoader.decodeFile(localPath);
				BitmapCache.getInstance().putBitmap(bitmap, url, type);
			}
		} else if (type > 0) {
			bitmap = BitmapCache.getInstance().getBitmap(url, type);
			if (bitmap == null) {
				BitmapLoader.getInstance();
				bitmap = BitmapLoader.decodeSampled(localPath, type);
				BitmapCache.getInstance().putBitmap(bitmap, url, type);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private boolean downloadFile(String url) {
		boolean flag;
		File file = null;
		HttpURLConnection connection = null;
		InputStream i = null;
		OutputStream o = null;

		try {
			// When the file is already on disk, the network is skipped and only decoding runs.
			if (!ImageLoader.fileExists(localPath)) {
				file = new File(localPath);
				connection = (HttpURLConnection) new URL(url).openConnection();
				i = connection.getInputStream();

				file.createNewFile();
				o = new FileOutputStream(file);

				byte buf[] = new byte[2048];
				progress = 0;
				int contentLength = connection.getContentLength();

				int size = 0;
				int count = 0;
				int per = 0;
				while (count != -1) {
					count = i.read(buf);
					if (count != -1) {
						o.write(buf, 0, count);
						size += count;
						// Example: 4096 of 10240 bytes read gives per = 40.
						per = size * 100 / contentLength;
						// only notify when the percentage has grown
						if (progress == 0 || progress < per) {
							progress = per;
							loader.handler.post(progressTask);
						}
					}
				}

				connection.disconnect();
				o.flush();
				o.close();
				i.close();
			}
			loadBitmap();
			// A negative type leaves bitmap null on purpose and still counts as success.
			if (bitmap == null && type >= 0) {
				// Setting file makes the catch block delete the file that would not decode, so a
				// later request downloads it again.
				file = new File(localPath);
				throw new IOException("Cannot decode " + localPath);
			}
			loader.handler.post(successTask);
			flag = true;
		} catch (Exception exception) {
			// Partial streams are closed and the partial file is deleted, so fileExists will not
			// treat it as finished next time.
			closeQuietly(o);
			closeQuietly(i);
			if (connection != null)
				connection.disconnect();
			if (file != null)
				file.delete();

			exception.printStackTrace();
			flag = false;
		}
		return flag;
	}

	/**
	 * Close errors are ignored because this runs only on the failure path, which already reports
	 * the failure.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			// ignore
		}
	}

	public final void run() {
		// Failure is posted only when downloadFile returns false; on success it has already posted
		// successTask itself.
		if (!downloadFile(url))
			loader.handler.post(failTask);
	}
}
