package com.zenvinix.taojin91.data;

public class tagTaskSignData {
	public static class tagTaskSignDataApps {
	}
}
