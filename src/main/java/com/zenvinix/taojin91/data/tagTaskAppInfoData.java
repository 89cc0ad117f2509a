package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of a task's detail: the app and its screenshot tasks. */
public class tagTaskAppInfoData {
	public tagTaskAppInfo AppInfo;
	public List<tagPicTaskAppInfoTasks> PicTasks;

	public static class tagTaskAppInfo {
		public int AppId;
		public String AppName;
		public String AppBao;
		public String ScreenshotUrl;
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
