package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of the scratch card: its prizes and the user's chances. */
public class tagScratchInfo {
	public int SNum;
	public int SWin;
	public List<SPrizesInfo> SPrizes;

	public static class SPrizesInfo {
		public int Num;
		public int Gold;
	}
}
