package com.zenvinix.taojin91.data;

public class tagInviteInfo {
	public static class tagInviteMethod {
	}
}
