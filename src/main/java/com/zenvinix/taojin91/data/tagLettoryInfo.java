package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of the lottery: its twelve prizes and the prizes the user has won. */
public class tagLettoryInfo {
	public int FNum;
	public int MNum_ed;
	public String LotteryInfo;
	public List<tagPrizesInfo> Prizes;
	public List<tagLoPrizesInfo> LoPrizes;

	public static class tagPrizesInfo {
		public String Id;
		public Pic Pic;
	}

	public static class tagLoPrizesInfo {
		public String Id;
		public int Type;
		public String AwardName;
		public int Gold;
	}
}
