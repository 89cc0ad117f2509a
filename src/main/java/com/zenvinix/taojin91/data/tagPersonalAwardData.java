package com.zenvinix.taojin91.data;

import java.util.List;

/** A page of the user's award orders. */
public class tagPersonalAwardData {
	public int CurPage;
	public int MaxPage;
	public List<tagPersonalAwardRecord> Orders;

	public static class tagPersonalAwardRecord {
		public String Order;
		public String product;
		public long Time;
		public int Type;
		public int Status1;
		public String QQ;
		public String Phone;
		public String Address;
		public String Account;
		public String Ps;
		public String Codename;
		public String Code1;
	}
}
