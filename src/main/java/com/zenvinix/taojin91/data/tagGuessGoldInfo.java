package com.zenvinix.taojin91.data;

public class tagGuessGoldInfo {
	public static class tagLastLtyInfo {
	}
}
