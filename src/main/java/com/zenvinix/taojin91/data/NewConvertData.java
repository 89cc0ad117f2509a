package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of a convert screen: the amounts on offer and the user's gold. */
public class NewConvertData {
	public int Bean;
	public String content;
	public List<ConvertItem> ConvertItems;

	public static class ConvertItem {
		public String Name;
		public int Number;
		public String Unit;
		public int NeedBean;
		public String DiscountIcon;
	}
}
