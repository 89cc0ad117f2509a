package com.zenvinix.taojin91.data;

import java.util.List;

/** Reply of the message centre: a page of messages, or the id of a deleted one. */
public class tagPersonalMsgData {
	/** Ends with "all" for a page, with "del" for a deletion. */
	public String Type;
	public int CurPage;
	public int MaxPage;
	public int mid;
	public int feedBackIsEnable;
	public String questionUrl;
	public List<tagPersonalMsg> Msg;

	public static class tagPersonalMsg {
		public int Id;
		public int Type;
		public int Status;
		public long Time;
		public String Msg;
		public int feedBack;
		public int feedBackIsEnable;
	}
}
