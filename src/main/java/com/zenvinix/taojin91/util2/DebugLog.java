/*
 * Debug-only logging to Android logcat: nothing is written unless debugEnabled is true. logLong
 * splits messages longer than 800 characters into 800-character pieces and logs each piece as its
 * own entry under the given tag.
 */
package com.zenvinix.taojin91.util2;

import android.util.Log;

/** LOG日志 */
public final class DebugLog {
	private static String logTag = "91taojin";
	/**
	 * Public and mutable, so any code can switch logging on or off at runtime.
	 */
	public static boolean debugEnabled = false;

	public static void logDebug(String msg) {
		if (debugEnabled)
			Log.d(logTag, msg);
	}

	/** 解决非常长的字符串在LOG窗口中显示不完全的问题  */
	public static void logLong(String tag, String msg) {
		if (msg.length() > 800) {
			int spareCount = 0;
			int startIndex = 0;
			int endIndex = 0;
			// For a 1700-character message, the pieces are 0–800, 800–1600 and 1600–1700. The last
			// endIndex is clamped to the message length.
			while (spareCount < msg.length()) {
				startIndex = spareCount;
				endIndex = startIndex + 800;
				if (endIndex >= msg.length()) {
					endIndex = msg.length();
				}
				logChunk(tag, msg.substring(startIndex, endIndex));
				spareCount = endIndex;
			}
		} else {
			logChunk(tag, msg);
		}
	}

	private static void logChunk(String tag, String str) {
		if (debugEnabled)
			Log.d(tag, str);
	}

}
