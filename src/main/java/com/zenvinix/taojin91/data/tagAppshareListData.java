package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of the apps to share. */
public class tagAppshareListData {
	public int Choice;
	public List<tagShareAppsData> Shares;

	public static class tagShareAppsData {
		public int Shid;
		public int Adid;
		public String App_name;
		public String Content;
		public String Icon;
		public String Icon_share;
		public String Share_pic;
		public String Url;
		public String Url_down;
		public List<tagEverydayShareData.tagShareChannel> Chanal;
	}
}
