package com.zenvinix.taojin91.data;

public class tagAtyInfoData {
	public static class tagAtyInfoDataComment {
	}
	public static class tagAtyInfoDataAty {
	}
}
