package com.zenvinix.taojin91.data;

import java.util.List;

/** A page of the user's income and expense log. */
public class tagPersonalIEDetailsData {
	/** 0 to 2: the tab that the page belongs to. */
	public int Type;
	public int CurPage;
	public int MaxPage;
	public List<tagPersonalIEDetails> UserLog;

	public static class tagPersonalIEDetails {
		public String Message;
		public long Time;
		/** Signed amount, "-" first for an expense. */
		public String Value;
	}
}
