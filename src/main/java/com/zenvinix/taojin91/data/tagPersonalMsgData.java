package com.zenvinix.taojin91.data;

public class tagPersonalMsgData {
	public static class tagPersonalMsg {
	}
}
