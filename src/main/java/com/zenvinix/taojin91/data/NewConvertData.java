package com.zenvinix.taojin91.data;

public class NewConvertData {
	public static class ConvertItem {
	}
}
