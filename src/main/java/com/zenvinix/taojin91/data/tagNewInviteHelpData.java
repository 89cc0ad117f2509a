package com.zenvinix.taojin91.data;

public class tagNewInviteHelpData {
	public static class HelpItem {
	}
}
