package com.zenvinix.taojin91.data;

public class tagAppshareListData {
	public static class tagShareAppsData {
	}
}
