package com.zenvinix.taojin91.data;

import java.util.List;

/** A page of the tasks that the user has joined. */
public class tagTaskJoinListData {
	public int CurPage;
	public int MaxPage;
	public List<tagTaskJoinListItem> Apps;

	public void ClearData() {
		CurPage = 0;
		MaxPage = 0;
		Apps = null;
	}

	/** A joined task: the app as the task hall lists it, with its sign-in state. */
	public static class tagTaskJoinListItem extends tagTaskAppData.tagTaskAppDataApps {
		public int SignAwardBeans;
		public int SignStatus;
	}
}
