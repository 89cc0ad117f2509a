package com.zenvinix.taojin91.data;

/** Reply of the number guess: this round and the last one. */
public class tagGuessGoldInfo {
	public int Gold;
	public int Time;
	public int Num;
	public int Bets;
	public int BetsGold;
	public int GoldLimit;
	public tagLastLtyInfo LastLty;

	public static class tagLastLtyInfo {
		public int LResult;
		public int LBets;
		public int LGold;
		public int LNum;
		public int LWinGold;
	}
}
