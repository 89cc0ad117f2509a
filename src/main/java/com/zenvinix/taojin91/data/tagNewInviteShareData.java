package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of the invite share page. */
public class tagNewInviteShareData {
	public String Info;
	public List<tagInviteMethod> Method;
	public List<PrizeItem> Invite_list;

	public static class tagInviteMethod extends tagInviteInfo.tagInviteMethod {
	}

	public static class PrizeItem {
		public int isHB;
		public String name;
		public String content;
		public int gold;
	}
}
