package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of the everyday share: the activity and the app to share today. */
public class tagEverydayShareData {
	public tagShareAct Act;
	public tagShareApp App;

	public static class tagShareChannel {
		public int ShareId;
		public int IsShare;
		public int Glod;
	}

	public static class tagShareAct {
		public int Shid;
		public String Content;
		public String Content2;
		public String pic;
		public String Icon;
		public String Url;
		public int gold1;
		public int gold2;
		public List<tagShareChannel> Chanal;
	}

	public static class tagShareApp {
		public int Shid;
		public int Adid;
		public String App_name;
		public String Content;
		public String Icon;
		public String Share_pic;
		public String Url;
		public String Url_down;
		public int gold1;
		public List<tagShareChannel> Chanal;
	}
}
