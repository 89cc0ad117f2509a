package com.zenvinix.taojin91.data;

public class tagTaskExtraAward {
	public static class tagTeskExtraAwardItem {
	}
}
