package com.zenvinix.taojin91.data;

/** Reply of one lottery draw. */
public class tagJoinLotteryInfo {
	public int FNum;
	public int MNum;
	public tagLettoryInfo.tagLoPrizesInfo LoPrizes;
}
