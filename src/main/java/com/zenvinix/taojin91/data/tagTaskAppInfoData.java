package com.zenvinix.taojin91.data;

public class tagTaskAppInfoData {
	public static class tagPicTaskAppInfoTasks {
	}
	public static class tagTaskAppInfo {
	}
}
