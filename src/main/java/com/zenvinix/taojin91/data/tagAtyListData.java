package com.zenvinix.taojin91.data;

public class tagAtyListData {
	public static class tagAtyListDataAtys {
	}
}
