package com.zenvinix.taojin91.data;

public class tagNewInviteRankingData {
	public static class tagUsers {
	}
}
