package com.zenvinix.taojin91.data;

public class tagTaskAppData {
	public static class tagTaskAppDataApps {
	}
}
