package com.zenvinix.taojin91.data;

public class tagUserInforData {
	public static class arrayItem {
	}
}
