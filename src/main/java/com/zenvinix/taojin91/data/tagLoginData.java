package com.zenvinix.taojin91.data;

/** Reply of the login. */
public class tagLoginData {
	public int flag;
	public String token;
	public String NickName;
	public String Upic;
	public int InvCode;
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

	public static class tagUpdate {
		public String Ver;
		public int Delay;
	}
}
