package com.zenvinix.taojin91.data;

import java.util.List;

/** A page of the red packet records. */
public class tagGrabRedpacketRecordData {
	public int join;
	public int grabGold;
	public int ranking;
	public String info;
	public int curpage;
	public int maxpage;
	public List<GrabItem> dataList;

	public static class GrabItem {
		public String uid;
		public String nickName;
		public String time;
		public int golds;
		public int type;
	}
}
