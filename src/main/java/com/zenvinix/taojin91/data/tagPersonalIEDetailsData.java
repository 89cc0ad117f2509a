package com.zenvinix.taojin91.data;

public class tagPersonalIEDetailsData {
	public static class tagPersonalIEDetails {
	}
}
