package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of an activity's detail: the activity and a page of its comments. */
public class tagAtyInfoData {
	public int CurPage;
	public int MaxPage;
	public tagAtyInfoDataAty Aty;
	public List<tagAtyInfoDataComment> Comment;

	public void ClearData() {
		if (Aty != null) {
			Aty.clear();
		}
		if (Comment != null) {
			Comment.clear();
		}
	}

	public static class tagAtyInfoDataAty {
		public int Aid;
		public int AtyType;
		public String AtyUrl;
		public int disType;
		public String Content;
		public List<Pic> Pic;
		public int commentEnable;
		public int commentIsShow;
		public int commentPicEnable;
		public int commentWordLeastLimit;
		public String commentBtnStr;
		public int praiseLimit;
		public int praiseNumSelf;

		public void clear() {
			if (Pic != null) {
				Pic.clear();
			}
		}
	}

	public static class tagAtyInfoDataComment {
		public int Id;
		public int UserId;
		public String UserNickName;
		public String UserPic;
		public String Content;
		public String Time;
		public List<Pic> Pic;
		public List<Pic> smallPic;
		public int isGood;
		public int hasPraise;
		public int praiseEnable;
		public int praiseNumber;
	}
}
