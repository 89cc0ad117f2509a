package com.zenvinix.taojin91.data;

import java.util.List;

/** A page of the award centre: the award types and the awards of one type. */
public class NewAwardListData {
	public int Bean;
	public int MaxType;
	public int CurType;
	public int CurPage;
	public int MaxPage;
	public List<tagAwardTypeItem> typeArray;
	public List<tagAwardItem> Award;

	public static class tagAwardTypeItem {
		public int id;
		public String Name;
		public String Img;
	}

	public static class tagAwardItem {
		public int AwardId;
		public String Name;
		public String Img;
		public int NeedBean;
	}
}
