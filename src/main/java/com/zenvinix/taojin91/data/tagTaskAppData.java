package com.zenvinix.taojin91.data;

import java.util.List;

/** A page of the task hall's apps. */
public class tagTaskAppData {
	public int CurPage;
	public int MaxPage;
	/** "0" for the apps not yet joined. */
	public String Join;
	public int enableExtraAward;
	public List<tagTaskAppDataApps> Apps;

	public static class tagTaskAppDataApps {
		public int AppId;
		public String AppName;
		public String AppIcon;
		public String AppBao;
		public String AppUrl;
		public double AppSize;
		public String AppInfo;
		public int TaskType;
		public int GiftBeanNum;
		public int GetBeanNum;
		public int hasGift;
		/** Set on the client: 1 when picked for download. */
		public int isCheck;
	}
}
