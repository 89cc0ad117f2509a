package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of the lock screen's ads and the limits on showing them. */
public class tagLockAdListData {
	/** Set on the client: when the counts were last reset, in milliseconds. */
	public long currentTime;
	public int wifiDisplayMost;
	public int nonWifiDisplayMost;
	public int adLoadSpanTime;
	public int rightUnlockGold;
	public int rightUnlockTimes;
	public int rightUnlockSpan;
	public long lastRightUnlockAwardTime;
	public String[] jumpExtentions;
	public List<AdItem> adList;
	public List<AdSameTypeCountLimit> adLimitList;

	/** How often ads of one type may still be shown and unlocked. */
	public static class AdSameTypeCountLimit {
		public int adType;
		public int todayDisplaySameType;
		public int todayDisplaySameType_config;
		public int todayUnlockSameType;
		public int todayUnlockSameType_config;
		public int historyDisplaySameType;
		public int historyUnlockSameType;
	}

	public static class AdItem {
		public int adType;
		public String adId;
		public String adText;
		public String startTime;
		/** "0" for no end. */
		public String endTime;
		public int[] netWork;
		public int[] timePeriod;
		public List<AdPic> adPic;
		public int todayDisplaySameId;
		public int todayDisplaySameId_config;
		public int todayUnlockSameId;
		public int todayUnlockSameId_config;
		public int historyDisplaySameId;
		public int historyUnlockSameId;
		public int leftUnlockAwardType;
		public int leftUnlockGold;
		public int leftUnlockAwardTimes;
		public int leftUnlockHasAwardedTimes;
		public DailyShareInfo dailyShareInfo;
		public BrowserSpecific browserSpecific;
	}

	public static class AdPic {
		public String pic;
		public int isUsingText;
		public int[] netWork;
	}

	public static class DailyShareInfo {
		public int Shid;
		public String pic;
		public String content;
		public String url;
		public int hasShareToday;
	}

	public static class BrowserSpecific {
		public String adUrl;
		public String adTitle;
		public int adTitleShowStyle;
		/** "0" when the page is no task. */
		public String taojinId;
		public String browserPic;
		public int screenStatus;
		public int[] shareChannels;
		public String shareContent;
		public String sharePic;
	}
}
