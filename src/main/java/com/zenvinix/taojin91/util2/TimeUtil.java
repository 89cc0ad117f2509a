/*
 * Formats timestamps for display and keeps a clock aligned with the server. setServerTime records
 * the server time together with the local clock at that moment. currentServerTimeMillis adds the
 * local time elapsed since then to the server base, and formatTimeAgo uses it. Until setServerTime
 * runs, both bases are 0 and local time is returned. Timestamps passed in are seconds since the
 * epoch.
 */
package com.zenvinix.taojin91.util2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/** 辅助类-时间显示  */
public final class TimeUtil {
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	private static long localBaseMillis = 0;
	private static long serverBaseMillis = 0;

	public static void setServerTime(long serverTimeSec) {
		localBaseMillis = System.currentTimeMillis();
		// Example: for server time 1000 s and a local clock of 5,000,000 ms, the base becomes
		// 1,000,000 ms. When the local clock later reads 5,002,000, currentServerTimeMillis
		// returns 1,002,000.
		serverBaseMillis = 1000 * serverTimeSec;
	}

	public static long currentServerTimeMillis() {
		return System.currentTimeMillis() - localBaseMillis + serverBaseMillis;
	}

	public static String formatTime(long timestampSec, String pattern) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
		return simpleDateFormat.format(new Date(timestampSec * 1000));
	}

	public static String formatSmartDate(long timestampSec) {
		Date today = new Date();
		Date that = new Date(timestampSec * 1000);
		// The deprecated Date getters compare calendar days in the default time zone against the
		// local clock. A time from today gets the today prefix with hours and minutes; any other
		// day shows month, day and time.
		if (today.getYear() == that.getYear() && today.getMonth() == that.getMonth() && today.getDate() == that.getDate()) {
			return "今天 " + TimeUtil.formatTime(timestampSec, "HH:mm");
		} else {
			return TimeUtil.formatTime(timestampSec, "MM月dd日 HH:mm");
		}
	}

	public static String formatDuration(int durationInMilis) {
		StringBuilder formatBuilder = new StringBuilder();
		Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

		// Leftover milliseconds are dropped. For example, 3,725,000 ms gives "1:02:05", 125,000
		// gives "2:05", and 45,000 gives "45".
		int totalSeconds = durationInMilis / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		formatBuilder.setLength(0);
		String cachedTime = "";
		if (hours > 0) {
			cachedTime = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else if (minutes > 0) {
			cachedTime = formatter.format("%d:%02d", minutes, seconds).toString();
		} else {
			cachedTime = formatter.format("%d", seconds).toString();
		}
		formatter.close();
		return cachedTime;
	}

	public static String formatTimeAgo(String timestamp) {
		// The timestamp string holds seconds; parseLong throws on non-numeric text.
		long oldTime = Long.parseLong(timestamp) * 1000;
		long currentServerSecs = currentServerTimeMillis();
		// currentServerSecs holds milliseconds first, then the elapsed whole seconds.
		currentServerSecs = (currentServerSecs - oldTime) / 1000;
		// Years count as 365 days and months as 30 days, and each test is strict. 90,000 s gives 1
		// day, while exactly 86,400 s gives 24 hours. Up to 60 seconds, or a time in the future,
		// gives the "just now" text.
		if (currentServerSecs > 31536000) {
			return currentServerSecs / 31536000 + "年前";
		} else if (currentServerSecs > 2592000) {
			return currentServerSecs / 2592000 + "个月前";
		} else if (currentServerSecs > 86400) {
			return currentServerSecs / 86400 + "天前";
		} else if (currentServerSecs > 3600) {
			return currentServerSecs / 3600 + "小时前";
		} else if (currentServerSecs > 60) {
			return currentServerSecs / 60 + "分钟前";
		} else {
			return "刚刚";
		}
	}
}
