package com.zenvinix.taojin91.data;

/** Reply of the login. */
public class tagLoginData {
	public int flag;
	public String token;
	public String NickName;
	public String Upic;
	public String InvCode;
	public int IsReportUninstall;
	public String ReportUnistallUrl;
	/** Packages whose presence the task screens report. */
	public String[] BaoBlack;
	public tagUpdate Update;

	public String getNickName() {
		return NickName == null ? "" : NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	/** A newer version of the app. */
	public static class tagUpdate {
		public String Ver;
		public String Apk;
		public String Size;
		public String Content;
		/** Seconds after the start before the update is offered. */
		public int Delay;
		public int Type;

		public void setType(int type) {
			Type = type;
		}
	}
}
