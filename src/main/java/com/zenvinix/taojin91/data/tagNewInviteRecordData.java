package com.zenvinix.taojin91.data;

public class tagNewInviteRecordData {
	public static class RecordItem {
	}
}
