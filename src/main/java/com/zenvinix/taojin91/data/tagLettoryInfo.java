package com.zenvinix.taojin91.data;

public class tagLettoryInfo {
	public static class tagLoPrizesInfo {
	}
	public static class tagPrizesInfo {
	}
}
