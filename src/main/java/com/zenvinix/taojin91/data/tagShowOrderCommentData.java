package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of a shown order's detail: the order and a page of its comments. */
public class tagShowOrderCommentData {
	public int CurPage;
	public int MaxPage;
	public tagShowOrderData.tagOrderDetail Shines;
	public List<tagShowOrderComment> Comment;

	public static class tagShowOrderComment {
		public String UserId;
		public String UserNickName;
		public String UserPic;
		public String Content;
		public String Time;
	}
}
