/*
 * Static helpers that read and write whole text files in app-private storage and under the
 * external storage root, delete file trees, and append timestamped debug lines. Reads return an
 * empty string when the file is missing or an exception occurs. Writes report success as a
 * boolean. Text is written with the platform default charset but always decoded as UTF-8.
 */
package com.zalneren.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zenvinix.taojin91.util2.DebugLog;
import com.zenvinix.taojin91.util2.TimeUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public final class FileUtils {

	public static boolean writePrivateFile(Context context, String content,
			String fileName) {
		// Stays false unless write, flush and close all succeed; an existing file is overwritten,
		// not appended to.
		boolean success = false;
		try {
			FileOutputStream out = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			try {
				out.write(content.getBytes());
				out.flush();
				out.close();
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
				close(out);
			}
		} catch (FileNotFoundException e) {
			Log.w("91taojin", e.getMessage());
		}

		return success;
	}

	public static String readPrivateFile(Context context, String fileName) {
		String content = "";
		FileInputStream in = null;
		try {
			in = context.openFileInput(fileName);
			// The buffer is sized by available(), which is taken as the whole file length, and
			// filled by a single read call.
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			content = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {
			Log.w("91taojin", e.getMessage());
			close(in);
		}
		return content;
	}

	public static boolean writeSdFile(String content, String fileName) {
		boolean success = false;
		if (isSdCardMounted()) {
			File sdDir = Environment.getExternalStorageDirectory();
			// Files go in a hidden .taojin directory at the storage root; for example "a.txt"
			// becomes <root>/.taojin/a.txt.
			String path = sdDir.getPath() + "/.taojin";
			String fullName = path + "/" + fileName;
			File destDir = new File(path);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}

			File destFile = new File(fullName);
			// The old file is deleted and recreated, so afterwards the file holds only the new
			// content.
			if (destFile.exists()) {
				destFile.delete();
			}

			try {
				destFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return success;
			}

			try {
				FileOutputStream out = new FileOutputStream(destFile);
				// TextUtils.isEmpty is true for null, so null or empty content leaves an empty
				// file and returns false.
				if (!TextUtils.isEmpty(content)) {
					try {
						out.write(content.getBytes());
						out.flush();
						out.close();
						success = true;
					} catch (IOException e) {
						e.printStackTrace();
						out.close();
					}
				} else {
					out.flush();
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return success;
	}

	public static String readSdFile(String fileName) {
		String content = "";
		// Reads from the same .taojin directory used by writeSdFile; returns an empty string when
		// storage is not mounted.
		if (isSdCardMounted()) {
			File sdDir = Environment.getExternalStorageDirectory();
			String fullName = sdDir.getPath() + "/.taojin/" + fileName;

			FileInputStream in = null;
			try {
				in = new FileInputStream(fullName);
				int length = in.available();
				byte[] buffer = new byte[length];
				in.read(buffer);
				content = EncodingUtils.getString(buffer, "UTF-8");
				in.close();
			} catch (Exception e) {
				Log.w("91taojin", e.getMessage());
				close(in);
			}
		}
		return content;
	}

	public static String readFileWithTimestamp(String path) {
		String content = "";
		File file = new File(path);
		// A missing file gives an empty string, with no timestamp.
		if (file.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(path);
				int length = in.available();
				byte[] buffer = new byte[length];
				in.read(buffer);
				content = EncodingUtils.getString(buffer, "UTF-8");
				in.close();
				// The last-modified time is cut to whole seconds and joined with "@%". For
				// example, "abc" last modified at 5000 ms gives "abc@%5".
				long timestamp = file.lastModified() / 1000;
				content += ("@%" + timestamp);
			} catch (Exception e) {
				Log.w("91taojin", e.getMessage());
				close(in);
			}
		}
		return content;
	}

	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as available; a read-only mount gives false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	public static void deleteRecursively(File dir) {
		if (dir.exists()) {
			if (dir.isFile()) {
				dir.delete();
			} else if (dir.isDirectory()) {
				// Children are removed first because File.delete cannot remove a directory that
				// still has entries.
				File[] files = dir.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i]);
				}
			}
			dir.delete();
		}
	}

	public static void appendLog(String log) {
		// Does nothing unless debug logging is on; the log file taojin.txt sits at the storage
		// root, not in .taojin.
		if (DebugLog.debugEnabled && isSdCardMounted()) {
			File sdDir = Environment.getExternalStorageDirectory();
			String fullName = sdDir.getPath() + "/taojin.txt";
			File destFile = new File(fullName);
			if (!destFile.exists()) {
				try {
					destFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}

			long time = System.currentTimeMillis();
			// Splits the clock into seconds for formatTime and the remaining milliseconds. For
			// example, 12345 ms gives time 12 and millSec 345.
			long millSec = time % 1000;
			time /= 1000;
			String prefix = "\r\n"
					+ TimeUtil.formatTime(time, "yyyy-MM-dd HH:mm:ss");
			prefix += ("." + millSec + "：\r\n\t");
			log = prefix + log;
			try {
				// Opened in append mode, so earlier entries are kept.
				FileOutputStream out = new FileOutputStream(destFile, true);
				if (!TextUtils.isEmpty(log)) {
					try {
						out.write(log.getBytes());
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
						out.close();
					}
				} else {
					out.flush();
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/** Closes a stream left open by a failed read or write; a failure to close is printed. */
	static void close(Closeable stream) {
		// A null stream is skipped, so callers can pass a stream that failed to open.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
