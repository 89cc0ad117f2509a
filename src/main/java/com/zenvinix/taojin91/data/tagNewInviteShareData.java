package com.zenvinix.taojin91.data;

public class tagNewInviteShareData {
	public static class PrizeItem {
	}
	public static class tagInviteMethod {
	}
}
