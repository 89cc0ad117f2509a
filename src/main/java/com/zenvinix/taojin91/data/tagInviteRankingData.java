package com.zenvinix.taojin91.data;

public class tagInviteRankingData {
	public static class tagUsers {
	}
}
