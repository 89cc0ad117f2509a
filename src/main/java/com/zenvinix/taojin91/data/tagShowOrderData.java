package com.zenvinix.taojin91.data;

import java.util.List;

/** A page of the shown orders. */
public class tagShowOrderData {
	public int CurPage;
	public int MaxPage;
	public String Uid;
	public int ShowNum;
	public int Gold1;
	public int Gold2;
	public List<tagOrderDetail> Shines;

	public static class tagOrderDetail {
		public int ShId;
		public String UserId;
		public String UserNickName;
		public String UserPic;
		public String Content;
		public String Time;
		public List<Pic> Pic;
		public int Status;
		public int IsElite;
		public int IsJiang;
		public int LikeNum;
		public int Liked;
	}
}
