package com.zenvinix.taojin91.data;

public class tagGuessPrePrizeListData {
	public static class GuessPrizeListItem {
	}
}
