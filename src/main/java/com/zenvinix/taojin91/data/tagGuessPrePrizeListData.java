package com.zenvinix.taojin91.data;

import java.util.List;

/** A page of the card guess's prize winners. */
public class tagGuessPrePrizeListData {
	public int curpage;
	public int maxpage;
	public List<GuessPrizeListItem> PrizeList;

	public static class GuessPrizeListItem {
		public String PrizeName;
		public String PrizePic;
		public String PrizeDate;
		public String UserPic;
		public String UserNickname;
		public String UserPrizeSpeech;
		/** Set on the client: the first of a run of the same prize on the same day. */
		public boolean isSameTypeFirst;
	}
}
