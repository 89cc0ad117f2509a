package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of the invite screen: the gold earned and the ways to invite. */
public class tagInviteInfo {
	public int YGold;
	public int TGold;
	public int FriendNum;
	public int FriendGold;
	public List<tagInviteMethod> Method;

	public static class tagInviteMethod {
		public String Output;
	}
}
