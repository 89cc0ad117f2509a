package com.zenvinix.taojin91.data;

public class tagTaskJoinListData {
	public static class tagTaskJoinListItem {
	}
}
