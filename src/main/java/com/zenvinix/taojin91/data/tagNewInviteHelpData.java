package com.zenvinix.taojin91.data;

import java.util.List;

/** A page of the invite help articles. */
public class tagNewInviteHelpData {
	public int curpage;
	public int maxpage;
	public List<HelpItem> lists;

	public static class HelpItem {
		public String title;
		public String sub_title;
		public String url;
		public String is_hot;
		public String is_new;
	}
}
