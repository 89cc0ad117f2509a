package com.zenvinix.taojin91.data;

public class tagEverydayShareData {
	public static class tagShareChannel {
	}
}
