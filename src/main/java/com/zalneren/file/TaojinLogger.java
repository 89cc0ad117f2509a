/*
 * Writes timestamped lines to one log file under a taojinlog directory on external storage,
 * through a single shared instance. start must run first: it enables writing, sets the file name
 * and rewrites the file with its first line. Each write after that adds a line. readLog moves the
 * current log to a tmp_ copy and returns its text, so later writes start a fresh file.
 * deleteTmpLog removes that copy, and clear deletes the live log.
 */
package com.zalneren.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zenvinix.taojin91.MyApplication;
import com.zenvinix.taojin91.util2.TimeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public final class TaojinLogger {
	
	private Context context;
	private String fileName;
	private boolean enabled;
	
	private static TaojinLogger instance;
	
	private TaojinLogger() {
		context = MyApplication.getInstance().getApplicationContext();
	}
	
	/**
	 * Created lazily on first use and shared by every caller.
	 */
	public static TaojinLogger getInstance() {
		if (instance == null) {
			instance = new TaojinLogger();
		}
		return instance;
	}
	
	public static String readLog(String fileName) {
		String content = "";
		if (isSdCardMounted()) {
			File sdDir = Environment.getExternalStorageDirectory();
			String dir = sdDir.getPath() + "/taojinlog";
			String fullName = dir + "/" + fileName;
			File loggerFile = new File(fullName);
			if (loggerFile.exists()) {
				// Any older tmp_ copy is removed first, so the returned text covers only what was
				// logged since the previous read.
				String tmpFullName = dir + "/" + "tmp_" + fileName;
				File tmpFile = new File(tmpFullName);
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
				// The rename lets later writes create a new log file while this copy is read.
				loggerFile.renameTo(tmpFile);
				FileInputStream in = null;
				try {
					in = new FileInputStream(tmpFullName);
					int length = in.available();
					byte[] buffer = new byte[length];
					in.read(buffer);
					content = EncodingUtils.getString(buffer, "UTF-8");
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					FileUtils.close(in);
				}
			}
		}
		return content;
	}

	public static void deleteTmpLog(String fileName) {
		// Unlike readLog, this does not check that storage is mounted.
		if (!TextUtils.isEmpty(fileName)) {
			File sdDir = Environment.getExternalStorageDirectory();
			String fullName = sdDir.getPath() + "/taojinlog" + "/tmp_" + fileName;
			File tmpFile = new File(fullName);
			tmpFile.delete();
		}
	}
	
	private static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}
	
	public final void start(String fileName, String info) {
		// append is false here, so the file's earlier content is dropped.
		this.enabled = true;
		this.fileName = fileName;
		write(info, false);
	}

	public final void write(String info, boolean append) {
		// Nothing is written until start has run, because enabled starts false.
		if (enabled && isSdCardMounted()) {
			File sdDir = Environment.getExternalStorageDirectory();
			String dir = sdDir.getPath() + "/taojinlog";
			String fullName = dir + "/" + fileName;
			File destDir = new File(dir);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}

			File destFile = new File(fullName);

			try {
				// Opening the stream creates the file if it is missing.
				FileOutputStream out = new FileOutputStream(destFile, append);
				long time = System.currentTimeMillis();
				long millisec = time % 1000;
				time /= 1000;
				String timeSec = TimeUtil.formatTime(time, "yyyy-MM-dd HH:mm:ss");
				// Each entry begins on a new line with "[date time.ms] ". For example, a clock of
				// 12345 ms gives 12 seconds for formatTime and ".345".
				info = "\n[" + timeSec + "." + millisec + "] " + info;
				try {
					if (!TextUtils.isEmpty(info)) {
						out.write(info.getBytes());
						out.flush();
						out.close();
					} else {
						out.flush();
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					FileUtils.close(out);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Deletes only the live log. enabled and fileName stay set, so a later write creates the file
	 * again.
	 */
	public final void clear() {
		if (!TextUtils.isEmpty(fileName)) {
			File sdDir = Environment.getExternalStorageDirectory();
			String fullName = sdDir.getPath() + "/taojinlog" + "/" + fileName;
			File logFile = new File(fullName);
			logFile.delete();
		}
	}
	
}
