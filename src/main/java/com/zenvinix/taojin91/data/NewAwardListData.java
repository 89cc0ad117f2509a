package com.zenvinix.taojin91.data;

public class NewAwardListData {
	public static class tagAwardItem {
	}
	public static class tagAwardTypeItem {
	}
}
