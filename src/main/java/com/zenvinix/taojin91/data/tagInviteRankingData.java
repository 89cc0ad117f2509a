package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of the invite ranking. */
public class tagInviteRankingData {
	public List<tagUsers> Users;

	public static class tagUsers extends tagNewInviteRankingData.tagUsers {
	}
}
