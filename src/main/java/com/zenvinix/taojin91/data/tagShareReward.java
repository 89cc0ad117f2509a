package com.zenvinix.taojin91.data;

public class tagShareReward {
	public static class tagShareContent {
	}
}
