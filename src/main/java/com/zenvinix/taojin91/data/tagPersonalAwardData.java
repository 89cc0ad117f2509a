package com.zenvinix.taojin91.data;

public class tagPersonalAwardData {
	public static class tagPersonalAwardRecord {
	}
}
