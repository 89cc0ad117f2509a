package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of a task's detail: the app and its screenshot tasks. */
public class tagTaskAppInfoData {
	public tagTaskAppInfo App;
	public List<tagPicTaskAppInfoTasks> Tasks;

	public static class tagTaskAppInfo {
		public int AppId;
		public String AppName;
		public String AppBao;
		public String ScreenshotUrl;
		public String AppIcon;
		public String AppUrl;
		public String AppInfo;
		public int GiftBeanNum;
		/** State of the first (download) step; 2 when done. */
		public int FirstState;
		/** 0 while today's sign-in is open. */
		public int SignStatus;
	}

	public static class tagPicTaskAppInfoTasks {
		public int Step;
		public int GiftBean;
		public String Info1;
		public String Info2;
		public String Info3;
		public int Pic_num;
		public int ScreenOpen;
		/** Example pictures of the screenshots to take. */
		public List<Pic> Pic;
	}
}
