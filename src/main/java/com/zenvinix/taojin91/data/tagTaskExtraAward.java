package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of the extra award for finished tasks. */
public class tagTaskExtraAward {
	public int status;
	public String statusDesc;
	public String explanation;
	public int extraGold;
	public int taskCount;
	public List<tagTeskExtraAwardItem> items;

	public static class tagTeskExtraAwardItem {
		public int status;
		public String percent;
	}
}
