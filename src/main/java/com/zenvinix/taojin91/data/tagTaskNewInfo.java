package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of the novice tasks. */
public class tagTaskNewInfo {
	public List<tagTaskNewInfoTasks> Tasks;

	public static class tagTaskNewInfoTasks {
		public int Step;
		public int State;
		public String Info;
		public int GiftBean;
		public int TaskJump;
		public String Url;
		public int AppId;
	}
}
