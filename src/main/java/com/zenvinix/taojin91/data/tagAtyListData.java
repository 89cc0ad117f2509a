package com.zenvinix.taojin91.data;

import java.util.List;

/** A page of the activity list. */
public class tagAtyListData {
	public int CurPage;
	public int MaxPage;
	public List<tagAtyListDataAtys> Atys;

	public static class tagAtyListDataAtys {
		public int AtyId;
		public String AtyName;
		public String AtyPic;
		public int AtyReply;
		public int isShowReply;
	}
}
