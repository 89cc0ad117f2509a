package com.zenvinix.taojin91.data;

public class tagScratchInfo {
	public static class SPrizesInfo {
	}
}
