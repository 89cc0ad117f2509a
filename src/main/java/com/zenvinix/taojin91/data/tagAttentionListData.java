package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of the accounts to follow. */
public class tagAttentionListData {
	public String info;
	public List<tagAttentionItem> plant;

	public static class tagAttentionItem {
		public String follow_name;
		public String pf_name;
		public String account;
		public String icon;
		public String apk;
		public String key;
		public String link;
		public String pop_info;
	}
}
