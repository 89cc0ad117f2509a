package com.zenvinix.taojin91.data;

import java.util.List;

/** The lock screen's unlock records, kept until they are reported. */
public class tagLockOperationListData {
	public List<LockOperationItem> list;

	public static class LockOperationItem {
		public int unlock_type;
		public int unlock_adType;
		public String unlock_adId;
		public int unlock_network;
		public String unlock_time;
		public int unlock_shareResult;
		public String screenOnTime;
		public int ad_close_type;
		public String ad_close_time;
		public List<DisplayItem> displayList;
		public List<SwipeItem> swipeList;
	}

	public static class DisplayItem {
		public int adDisplay_type;
		public String adDisplay_id;
		public int adDisplay_network;
	}

	public static class SwipeItem {
		public int ad_type;
		public String ad_id;
		public int ad_network;
		public int times;
	}
}
