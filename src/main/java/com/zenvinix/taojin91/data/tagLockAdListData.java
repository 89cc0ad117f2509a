package com.zenvinix.taojin91.data;

public class tagLockAdListData {
	public static class AdItem {
	}
	public static class AdSameTypeCountLimit {
	}
}
