package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of the invite record: the gold earned and the friends invited. */
public class tagNewInviteRecordData {
	public int inviteGold;
	public String info;
	public List<RecordItem> record;

	public static class RecordItem {
		public String name;
		public int num;
	}
}
