package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of the apps to sign in today. */
public class tagTaskSignData {
	public List<tagTaskSignDataApps> Apps;

	public static class tagTaskSignDataApps {
		public int AppId;
		public String AppName;
		public String AppIcon;
		public int GetBeanNum;
	}
}
