package com.zenvinix.taojin91.data;

public class tagLockOperationListData {
	public static class DisplayItem {
	}
	public static class LockOperationItem {
	}
	public static class SwipeItem {
	}
}
