package com.zenvinix.taojin91.data;

import java.util.List;

/** A page of the week's invite ranking. */
public class tagNewInviteRankingData {
	public int curpage;
	public int maxpage;
	public int weekRanking;
	public int weekInviteNumber;
	public int weekInviteGold;
	public List<tagUsers> Users;

	public static class tagUsers {
		public String uid;
		public String uname;
		public String fnum;
		public String golds;
	}
}
