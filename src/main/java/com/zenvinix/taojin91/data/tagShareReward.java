package com.zenvinix.taojin91.data;

import java.util.List;

/** A page of the contents to share for a reward. */
public class tagShareReward {
	public int CurPage;
	public int MaxPage;
	public List<tagShareContent> Shares;

	public static class tagShareContent {
		public int ShareId;
		public String Content;
		public String Content2;
		public String Url;
		public List<Pic> Pic;
		public List<tagEverydayShareData.tagShareChannel> ShareList;
	}
}
