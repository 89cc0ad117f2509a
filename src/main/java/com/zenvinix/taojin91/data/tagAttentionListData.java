package com.zenvinix.taojin91.data;

public class tagAttentionListData {
	public static class tagAttentionItem {
	}
}
